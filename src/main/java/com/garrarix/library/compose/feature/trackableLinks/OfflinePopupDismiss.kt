package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

/**
 * Hides the offline popup and clears the view model's offline popup flag
 */
internal class OfflinePopupDismiss(private val viewModel: TrackableLinksViewModel, private val showPopUp: MutableState<Boolean>): () -> Unit {
    /**
     * Clears both the on-screen state and the view model flag; resetting only one leaves them out
     * of step.
     */
    override fun invoke() {
        showPopUp.value = false
        viewModel.shouldShowOfflinePopup = false
    }
}
