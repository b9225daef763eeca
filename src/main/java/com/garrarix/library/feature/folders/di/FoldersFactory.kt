/*
 * Builds FoldersViewModel instances from a caller's events dispatcher plus the repository and
 * strings this factory holds.
 */
package com.garrarix.library.feature.folders.di

import com.garrarix.library.feature.folders.presentation.FoldersViewModel
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class FoldersFactory(
    private val repository: FoldersRepository,
    private val strings: FoldersViewModel.Strings,
) {

    /**
     * Every call makes a new view model.
     */
    fun createFoldersViewModel(eventDispatcher: EventsDispatcher<FoldersViewModel.EventsListener>): FoldersViewModel =
        FoldersViewModel(eventDispatcher, repository, strings)
}
