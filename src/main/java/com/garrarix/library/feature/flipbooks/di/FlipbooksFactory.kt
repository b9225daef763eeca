/*
 * Builds flipbook view models by joining the repository and strings held by the factory with the
 * events dispatcher and element count that each caller supplies.
 */
package com.garrarix.library.feature.flipbooks.di

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class FlipbooksFactory(val repository: FlipbooksRepository, private val strings: FlipbooksViewModel.Strings) {

    fun createFlipbooksViewModel(
        eventsDispatcher: EventsDispatcher<FlipbooksViewModel.EventsListener>,
        elementCountOnScreen: Int
    ): FlipbooksViewModel {
        return FlipbooksViewModel(eventsDispatcher, repository, strings, elementCountOnScreen)
    }
}
