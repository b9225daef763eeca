/*
 * Builds ProfileViewModel instances from a repository, strings and app flags fixed at
 * construction, plus an events dispatcher given on each call.
 */
package com.garrarix.library.feature.profile.di

import com.garrarix.library.feature.profile.presentation.ProfileViewModel
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class ProfileFactory(
    private val repository: ProfileRepository,
    private val strings: ProfileViewModel.Strings,
    private val isIosApp: Boolean,
    private val appVersion: String
) {
    /**
     * Each call returns a new view model, and all of them share the same repository instance.
     */
    fun createProfileViewModel(eventsDispatcher: EventsDispatcher<ProfileViewModel.EventsListener>): ProfileViewModel {
        return ProfileViewModel(eventsDispatcher, repository, strings, isIosApp, appVersion)
    }
}
