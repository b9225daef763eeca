/*
 * Holds the shared repository and strings, and passes them with the per-call arguments into each
 * new FlipbookViewModel.
 */
package com.garrarix.library.feature.viewedFlipbook.di

import com.garrarix.library.feature.viewedFlipbook.presentation.FlipbookViewModel
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class FlipbookFactory(private val repository: FlipbookRepository, private val strings: FlipbookViewModel.Strings) {
    /**
     * A null flipbookPageId is passed through unchanged to the view model.
     */
    fun createFlipbookViewModel(
        eventsDispatcher: EventsDispatcher<FlipbookViewModel.EventsListener>,
        flipbookId: String,
        flipbookPageId: String?
    ): FlipbookViewModel = FlipbookViewModel(eventsDispatcher, repository, strings, flipbookId, flipbookPageId)
}
