package com.garrarix.library.feature.flipbooks.presentation

/**
 * A stateless event that tells the given listener to route to the subscription-expired screen.
 */
internal object RefreshRouteToSubscriptionExpired : (FlipbooksViewModel.EventsListener) -> Unit {
    override fun invoke(dispatchEvent: FlipbooksViewModel.EventsListener) {
        dispatchEvent.routeToSubscriptionExpired()
    }
}
