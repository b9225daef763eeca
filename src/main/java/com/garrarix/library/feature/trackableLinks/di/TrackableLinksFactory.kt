/*
 * Builds the three trackable-link view models, passing each the repository it needs and the shared
 * Strings. The repositories and Strings are fixed when the factory is built, so every view model
 * it creates uses the same instances. Callers supply only per-screen inputs: an events dispatcher,
 * plus the visible element count or the link id.
 */
package com.garrarix.library.feature.trackableLinks.di

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksSortingViewModel
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class TrackableLinksFactory(
    private val trackableLinksRepository: TrackableLinksRepository,
    private val trackableLinksSortingRepository: TrackableLinksSortingRepository,
    private val trackableLinkDetailsRepository: TrackableLinkDetailsRepository,
    private val strings: Strings,
) {
    /**
     * elementCountOnScreen is passed on unchanged as the view model's last constructor argument.
     */
    fun createTrackableLinksViewModel(
        eventsDispatcher: EventsDispatcher<TrackableLinksViewModel.EventsListener>,
        elementCountOnScreen: Int,
    ) = TrackableLinksViewModel(
        eventsDispatcher,
        trackableLinksRepository,
        strings,
        elementCountOnScreen,
    )

    fun createTrackableLinksSortingViewModel(
        eventsDispatcher: EventsDispatcher<TrackableLinksSortingViewModel.EventsListener>,
    ) = TrackableLinksSortingViewModel(
        eventsDispatcher,
        trackableLinksSortingRepository,
        strings,
    )

    /**
     * The constructor order differs from this method's parameters: dispatcher, repository,
     * trackableLinkId, then strings.
     */
    fun createTrackableLinkDetailsViewModel(
        trackableLinkId: String,
        eventsDispatcher: EventsDispatcher<TrackableLinkDetailsViewModel.EventsListener>,
    ) = TrackableLinkDetailsViewModel(
        eventsDispatcher,
        trackableLinkDetailsRepository,
        trackableLinkId,
        strings,
    )

    /**
     * Combines the three view models' Strings interfaces, so a single implementation can be handed
     * to all of them.
     */
    interface Strings :
        TrackableLinksViewModel.Strings,
        TrackableLinksSortingViewModel.Strings,
        TrackableLinkDetailsViewModel.Strings
}
