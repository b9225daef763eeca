package com.garrarix.library.feature.trackableLinks.presentation

/**
 * Stateless event action that routes the given listener to authentication.
 */
class DeleteRouteToAuth : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.routeToAuth()
    }

}
