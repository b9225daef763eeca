/*
 * Same action as LoadNextRouteToAuth: invoked with an events listener, it asks the listener to
 * route to auth.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel.EventsListener

private object LoadRouteToAuth : (EventsListener) -> Unit {
    override fun invoke(listener: EventsListener) {
        listener.routeToAuth()
    }
}
