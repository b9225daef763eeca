package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.DisposableEffectResult
import com.garrarix.library.compose.utils.TouchDownEventProducer

// Clean the listener when the view is disposed
class TouchListenerDisposer(
    private val touchProducer: TouchDownEventProducer,
) : DisposableEffectResult {

    /**
     * Passing null detaches the listener, so touches after disposal no longer reach it.
     */
    override fun dispose() {
        touchProducer.setOnTouchDownListener(null)
    }
}
