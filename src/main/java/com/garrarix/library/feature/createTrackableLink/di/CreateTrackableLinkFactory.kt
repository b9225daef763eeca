/*
 * Builds the two view models of the trackable link feature. The factory holds both repositories
 * and one Strings set. Each call creates a fresh view model. The one built from an operation type
 * gets the create repository and the strings. The share one gets only the share repository and a
 * link id.
 */
package com.garrarix.library.feature.createTrackableLink.di

import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkOperationType
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel.EventsListener
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel.Strings
import com.garrarix.library.feature.createTrackableLink.presentation.ShareTrackableLinkViewModel
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class CreateTrackableLinkFactory(
    private val createTrackableLinkRepository: CreateTrackableLinkRepository,
    private val strings: Strings,
    private val shareTrackableLinkRepository: ShareTrackableLinkRepository,
) {

    /**
     * skipLimitCheck is false unless the caller passes true; operationType is forwarded as given.
     */
    fun createCreateTrackableLinkViewModel(
        eventsDispatcher: EventsDispatcher<EventsListener>,
        operationType: TrackableLinkOperationType,
        skipLimitCheck: Boolean = false
    ): CreateTrackableLinkViewModel =
        CreateTrackableLinkViewModel(
            eventsDispatcher = eventsDispatcher,
            repository = createTrackableLinkRepository,
            strings = strings,
            skipLimitCheck = skipLimitCheck,
            operationType = operationType,
        )

    /**
     * Takes no events dispatcher and no strings, only the id and the share repository.
     */
    fun createShareTrackableLinkViewModel(
        trackableLinkId: String
    ): ShareTrackableLinkViewModel =
        ShareTrackableLinkViewModel(
            trackableLinkId = trackableLinkId,
            repository = shareTrackableLinkRepository,
        )
}
