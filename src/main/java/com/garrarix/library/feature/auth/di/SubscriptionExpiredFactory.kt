/*
 * Holds one repository and one Strings set and hands the same pair to every
 * SubscriptionExpiredViewModel it creates. Only the events dispatcher, supplied by the caller,
 * differs per view model.
 */
package com.garrarix.library.feature.auth.di

import com.garrarix.library.feature.auth.presentation.SubscriptionExpiredViewModel

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

class SubscriptionExpiredFactory(
    private val repository: SubscriptionExpiredRepository,
    private val strings: SubscriptionExpiredViewModel.Strings
) {

    fun createSubscriptionExpiredViewModel(eventsDispatcher: EventsDispatcher<SubscriptionExpiredViewModel.EventsListener>): SubscriptionExpiredViewModel {
        return SubscriptionExpiredViewModel(eventsDispatcher, repository, strings)
    }
}
