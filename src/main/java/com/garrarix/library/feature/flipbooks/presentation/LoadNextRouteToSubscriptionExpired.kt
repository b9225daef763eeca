/*
 * A stateless callable that, invoked with an events listener, asks the listener to route to the
 * subscription-expired destination.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel.EventsListener

private object LoadNextRouteToSubscriptionExpired : (EventsListener) -> Unit {
    override fun invoke(listener: EventsListener) {
        listener.routeToSubscriptionExpired()
    }
}
