/*
 * Builds bottom navigation view models; the factory keeps one repository and passes that same
 * instance to every view model it creates.
 */
package com.garrarix.library.feature.bottomNavigation.di

import com.garrarix.library.feature.bottomNavigation.presentation.BottomNavigationViewModel
import com.garrarix.library.feature.bottomNavigation.presentation.BottomNavigationViewModel.EventsListener
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class BottomNavigationFactory(
    private val repository: BottomNavigationRepository,
) {

    /**
     * Each call makes a new view model and passes isConnected through unchanged.
     */
    fun createBottomNavigationViewModel(
        eventsDispatcher: EventsDispatcher<EventsListener>,
        isConnected: Boolean
    ): BottomNavigationViewModel = BottomNavigationViewModel(eventsDispatcher, repository, isConnected)
}
