package com.garrarix.library.compose.utils

import android.view.MotionEvent

/**
 * Delivers touch down MotionEvents to a listener
 */
interface TouchDownEventProducer {

    /**
     * Sets callback for touch down events
     * @param listener gets passed the received MotionEvent; null removes it
     */
    fun setOnTouchDownListener(listener: ((MotionEvent) -> Unit)?)
}
