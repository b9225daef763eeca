package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel.EventsListener

internal class OpenUpdatingFlipbookRoute(
    private val viewModel: FlipbooksViewModel,
    private val flipbookId: String,
) : (EventsListener) -> Unit {
    override fun invoke(listener: EventsListener) {
        // The id is taken off the downloading list before routing, the same order as in
        // OpenDownloadedFlipbookRoute.
        viewModel.addOrRemoveDownloading(isAddValue = false, flipbookId = flipbookId)
        listener.routeToFlipbook(flipbookId = flipbookId)
    }
}
