package com.garrarix.library.feature.trackableLinks.presentation

/**
 * Stateless event action that routes the listener back with its success outcome.
 */
class DeleteRouteBackWithSuccess : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.routeBackWithSuccess()
    }

}
