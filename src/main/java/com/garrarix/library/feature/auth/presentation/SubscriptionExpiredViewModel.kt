/*
 * Backs the screen shown when a subscription has expired. On creation it tries once to unregister
 * the push token. It exposes the upgrade links and the repository's current folder name as the
 * title. The user can re-check account data or log out. Results reach the view as EventsListener
 * calls through the events dispatcher, and error popup text comes from the injected Strings.
 */
package com.garrarix.library.feature.auth.presentation

import com.garrarix.library.feature.auth.di.SubscriptionExpiredRepository
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch

class SubscriptionExpiredViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: SubscriptionExpiredRepository,
    private val strings: Strings
) : ViewModel(), EventsDispatcherOwner<SubscriptionExpiredViewModel.EventsListener> {

    private var isTokenUnregistered: Boolean = false

    val upgradeLink: String = repository.getUpgradeLink()
    val upgradeLicenceLink: String = repository.getUpgradeLicenceLink()

    /**
     * Holds an empty string until the repository flow emits, and is collected within
     * viewModelScope.
     */
    val screenTitle: LiveData<String> = repository.getCurrentFolderName().asLiveData(
        viewModelScope,
        ""
    )

    val isLoggingOut: MutableLiveData<Boolean> = MutableLiveData(initialValue = false)

    init {
        // Runs once per instance, so the token is unregistered at most once; a failure is only
        // logged.
        disablePushNotification()
    }

    fun checkUserData() {
        viewModelScope.launch {
            try {
                repository.getUserData()
                // The view routes back only if loading user data does not throw; on any error the
                // screen stays and the error is just logged.
                eventsDispatcher.dispatchEvent { routeBack() }
            } catch (ignored: Throwable) {
                Napier.d(message = "Error caught in checking user data")
            }
        }
    }

    private fun disablePushNotification() {
        viewModelScope.launch {
            try {
                repository.unregisterPushToken()
                isTokenUnregistered = true
            } catch (e: Throwable) {
                Napier.d(message = "Unregister push token", throwable = e)
            }
        }
    }

    fun logout() {
        val isTokenRegistered = repository.isTokenRegistered()
        // Progress shows only when the repository reports a registered token; otherwise the flag
        // stays false for the whole logout.
        isLoggingOut.value = isTokenRegistered

        viewModelScope.launch {
            try {
                // Passes the inverse of the flag read above, so this is true when no token is
                // registered.
                repository.logout(!isTokenRegistered)

                eventsDispatcher.dispatchEvent { popToAuth() }
            } catch (e: Throwable) {
                Napier.e("Error caught logout from licence screen", e)
                // Cleared before the popup is dispatched, so the view stops showing progress.
                isLoggingOut.value = false

                // Network connection errors get the internet popup; every other throwable gets the
                // server error popup.
                if (e.isNetworkConnectionError()) {
                    eventsDispatcher.dispatchEvent {
                        showErrorPopup(
                            title = strings.getInternetConnectionPopupErrorTitle(),
                            message = strings.getLogoutUnavailableInternet()
                        )
                    }
                } else {
                    eventsDispatcher.dispatchEvent {
                        showErrorPopup(
                            title = strings.getServerErrorTitle(),
                            message = strings.getLogoutUnavailableServer()
                        )
                    }
                }
            }
        }
    }

    interface EventsListener {
        fun routeBack()
        fun popToAuth()
        fun showErrorPopup(title: StringDesc, message: StringDesc)
    }

    interface Strings {
        fun getInternetConnectionPopupErrorTitle(): StringDesc
        fun getServerErrorTitle(): StringDesc
        fun getLogoutUnavailableInternet(): StringDesc
        fun getLogoutUnavailableServer(): StringDesc
    }
}
