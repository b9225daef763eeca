/*
 * Shows an error alert with the connection-error title and the deleting-error text, both read from
 * the model's strings when invoked.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class DeleteShowDeletingError(
    private val model: TrackableLinkDetailsViewModel
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.showErrorAlert(model.strings.connectionErrorPopupTitle, model.strings.deletingErrorErrorPopupText)
    }

}
