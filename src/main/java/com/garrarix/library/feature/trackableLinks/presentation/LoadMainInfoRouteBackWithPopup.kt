/*
 * Sends the listener back with a deleted-link popup; because the exception arrives already typed,
 * no cast is needed and none can fail here.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.utils.TrackableLinkNotFoundException

class LoadMainInfoRouteBackWithPopup(
    private val model: TrackableLinkDetailsViewModel,
    private val e: TrackableLinkNotFoundException
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.routeBackWithPopup(
            model.strings.deletedLinkTitle,
            model.strings.deletedLinkText(name = e.name.orEmpty())
        )
    }

}
