/*
 * Dismisses the offline popup by clearing two flags: the local Compose state that shows it now,
 * and the view model's shouldShowOfflinePopup.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class DismissOfflinePopupAction(
    private val viewModel: TrackableLinkDetailsViewModel,
    private val showPopUp: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPopUp.value = false
        viewModel.shouldShowOfflinePopup = false
    }
}
