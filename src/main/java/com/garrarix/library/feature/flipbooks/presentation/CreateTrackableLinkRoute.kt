/*
 * A callable holding a hash; invoking it with an events listener asks the listener to route to
 * link creation for that hash.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel.EventsListener

private class CreateTrackableLinkRoute(
    private val hash: String,
) : (EventsListener) -> Unit {
    override fun invoke(listener: EventsListener) {
        listener.routeToCreateLink(hash)
    }
}
