/*
 * An event that, when invoked, shows the connection error popup with the title and text from the
 * view model's strings.
 */
package com.garrarix.library.feature.flipbooks.presentation

internal class RefreshConnectionErrorPopup(private val viewModel: FlipbooksViewModel) : (FlipbooksViewModel.EventsListener) -> Unit {
    override fun invoke(dispatchEvent: FlipbooksViewModel.EventsListener) {
        dispatchEvent.showErrorPopup(
            viewModel.strings.connectionErrorPopupTitle,
            viewModel.strings.connectionErrorPopupText
        )
    }
}
