/*
 * Shows a deleted-flipbook alert that names the flipbook from the model's current trackable link,
 * read at invocation, so later changes to that value show up.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class OpenFlipbookShowDeletedError(
    private val model: TrackableLinkDetailsViewModel
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.showErrorAlert(
            model.strings.deletedFlipbookTitle,
            model.strings.deletedFlipbookText(name = model.trackableLink.value?.flipbookName.orEmpty())
        )
    }

}
