/*
 * Shows the listener a toast with the model's disabled text, read when invoked, not when
 * constructed.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class ChangeStateShowDisabledToast(
    private val model: TrackableLinkDetailsViewModel
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.showToast(model.strings.disabledToastText)
    }

}
