/*
 * Creates AuthViewModel instances that share the one AuthRepository given at construction, each
 * with its own events dispatcher.
 */
package com.garrarix.library.feature.auth.di

import com.garrarix.library.feature.auth.presentation.AuthViewModel

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class AuthFactory(private val authRepository: AuthRepository) {

    fun createAuthViewModel(eventsDispatcher: EventsDispatcher<AuthViewModel.EventsListener>): AuthViewModel {
        return AuthViewModel(eventsDispatcher, authRepository)
    }
}
