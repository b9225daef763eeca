/*
 * Builds SplashViewModel instances, holding the shared exception mapper, repository and strings so
 * that each call only needs the screen's events dispatcher.
 */
package com.garrarix.library.feature.splash.di

import com.garrarix.library.feature.splash.presentation.SplashViewModel
import com.garrarix.library.utils.UtilsStrings
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.resources.desc.StringDesc

class SplashFactory(
    private val exceptionMapper: (Throwable) -> StringDesc,
    private val repository: SplashScreenRepository,
    private val utilsStrings: UtilsStrings
) {
    /**
     * Each call returns a new view model, and its init block starts loading at once.
     */
    fun createSplashViewModel(
        eventsDispatcher: EventsDispatcher<SplashViewModel.EventsListener>
    ): SplashViewModel =
        SplashViewModel(
            eventsDispatcher = eventsDispatcher,
            exceptionMapper = exceptionMapper,
            repository = repository,
            utilsStrings = utilsStrings
        )
}
