package com.garrarix.library.feature.flipbooks.presentation

/**
 * A stateless event that tells the given listener to route to authentication.
 */
internal object SearchRouteToAuth : (FlipbooksViewModel.EventsListener) -> Unit {
    override fun invoke(dispatchEvent: FlipbooksViewModel.EventsListener) {
        dispatchEvent.routeToAuth()
    }
}
