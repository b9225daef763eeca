/*
 * Routes the listener to the given flipbook and passes the optional page id through unchanged,
 * including null.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class OpenFlipbookRouteToFlipbook(
    private val flipbookId: String,
    private val flipbookPageId: String?
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.routeToFlipbook(flipbookId, flipbookPageId)
    }

}
