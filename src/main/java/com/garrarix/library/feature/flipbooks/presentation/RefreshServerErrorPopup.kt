package com.garrarix.library.feature.flipbooks.presentation

/**
 * An event that shows the server error popup, reading its title and text from the view model's
 * strings when invoked.
 */
internal class RefreshServerErrorPopup(private val viewModel: FlipbooksViewModel) : (FlipbooksViewModel.EventsListener) -> Unit {
    override fun invoke(dispatchEvent: FlipbooksViewModel.EventsListener) {
        dispatchEvent.showErrorPopup(
            viewModel.strings.serverErrorPopupTitle,
            viewModel.strings.serverErrorPopupText
        )
    }
}
