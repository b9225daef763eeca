/*
 * Listener event that routes back from the details screen and shows a popup saying the link was
 * deleted.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.utils.TrackableLinkNotFoundException

internal class DeletedLinkEvent(
    private val viewModel: TrackableLinkDetailsViewModel,
    private val e: TrackableLinkNotFoundException,
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {
    override fun invoke(listener: TrackableLinkDetailsViewModel.EventsListener) {
        listener.routeBackWithPopup(
            title = viewModel.strings.deletedLinkTitle,
            message = viewModel.strings.deletedLinkText(
                e.name ?: viewModel.trackableLinkName ?: ""
            )
        )
    }
}
