/*
 * Shows an error alert with the server-error title and text, both read from the model's strings
 * when invoked.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class DeleteShowServerError(
    private val model: TrackableLinkDetailsViewModel
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.showErrorAlert(model.strings.serverErrorPopupTitle, model.strings.serverErrorPopupText)
    }

}
