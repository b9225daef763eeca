/*
 * Stateless event action that routes the given listener to authentication.
 */
package com.garrarix.library.feature.trackableLinks.presentation

class ChangeStateRouteToAuth : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.routeToAuth()
    }

}
