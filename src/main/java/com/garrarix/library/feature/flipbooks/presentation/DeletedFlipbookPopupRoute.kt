/*
 * Invoking it with an events listener shows the deleted-flipbook error popup, with its title and
 * text taken from the view model's strings.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel.EventsListener

private class DeletedFlipbookPopupRoute(
    private val viewModel: FlipbooksViewModel,
    private val flipbookName: String?,
) : (EventsListener) -> Unit {
    override fun invoke(listener: EventsListener) {
        listener.showErrorPopup(
            title = viewModel.strings.deletedFlipbookTitle,
            message = viewModel.strings.deletedFlipbookText(flipbookName.orEmpty()),
        )
    }
}
