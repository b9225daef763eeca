/*
 * Sends the listener back with a deleted-link popup whose text names the link from the captured
 * exception.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.utils.TrackableLinkNotFoundException

class ChangeStateRouteBackWithPopup(
    private val model: TrackableLinkDetailsViewModel,
    private val throwable: Throwable
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        // throwable must be a TrackableLinkNotFoundException, or the cast throws before any
        // routing happens.
        dispatchEvent.routeBackWithPopup(
            model.strings.deletedLinkTitle,
            model.strings.deletedLinkText(name = (throwable as TrackableLinkNotFoundException).name.orEmpty())
        )
    }

}
