/*
 * Lets the user pick a sort order for trackable links and saves it through the repository. The
 * current setting flows from the repository into sortingSettings. updateTrackableLinksSorting
 * compares the new choice against it and skips saving when nothing changed. Otherwise it calls the
 * repository in a coroutine while isLoading is true. Outcomes reach the screen only as
 * EventsListener events from the dispatcher: go back, go to auth, go to subscription expired, or
 * show a server error popup.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksSortingRepository
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class TrackableLinksSortingViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: TrackableLinksSortingRepository,
    private val strings: Strings
) : ViewModel(), EventsDispatcherOwner<TrackableLinksSortingViewModel.EventsListener> {

    /**
     * Holds null until the repository's sorting stream emits, so any choice made before then
     * counts as a change and is saved.
     */
    val sortingSettings: LiveData<TrackableLinksSorting?> =
        repository.sorting.asLiveData(viewModelScope, null)

    private val _isLoading = MutableLiveData(false)
    private val _isSortingChange = MutableLiveData(false)

    val isLoading = _isLoading.readOnly()


    fun updateTrackableLinksSorting(sorting: TrackableLinksSorting) {
        // Relies on TrackableLinksSorting equality; an unchanged choice just routes back, with no
        // repository call and no loading state.
        if (sorting == sortingSettings.value) {
            eventsDispatcher.dispatchEvent {
                routeBack()
                _isSortingChange.value = false
            }
        } else {
            viewModelScope.launch {
                _isLoading.value = true
                try {
                    repository.updateSortingSetting(sorting)
                    eventsDispatcher.dispatchEvent {
                        _isSortingChange.value = true
                        routeBack()
                    }
                } catch (e: Throwable) {
                    // The first matching case wins, so the checks run in this order. A
                    // cancellation is only logged and sends no event, and any error not matched
                    // here falls through to the generic server popup.
                    when {
                        e is InvalidPersistentTokenException -> {
                            repository.logout()
                            eventsDispatcher.dispatchEvent { routeToAuth() }
                        }

                        e is CancellationException -> {
                            Napier.d("TrackableLinksSortingViewModel ${e.message}")
                        }

                        e.isNetworkConnectionError() -> {
                            // Keep the choice locally when the server can't be reached
                            repository.updateSortingSettingOffline(sorting)
                            // Routes back just as a successful save does, but leaves the change
                            // flag false.
                            eventsDispatcher.dispatchEvent {
                                _isSortingChange.value = false
                                routeBack()
                            }
                        }

                        e is SubscriptionExpiredException -> {
                            repository.licenceExpired()
                            eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                        }

                        else -> {
                            eventsDispatcher.dispatchEvent {
                                showErrorPopup(
                                    strings.serverErrorPopupTitle,
                                    strings.serverErrorPopupText
                                )
                            }
                        }
                    }
                } finally {
                    // Runs on every outcome, including cancellation, so the loading state is
                    // always cleared.
                    _isLoading.value = false
                }
            }
        }
    }

    /**
     * Implemented by the screen; calls reach it through eventsDispatcher rather than directly from
     * the coroutine.
     */
    interface EventsListener {
        fun routeBack()
        fun routeToAuth()
        fun routeToSubscriptionExpired()
        fun showErrorPopup(title: StringDesc, message: StringDesc)
    }

    interface Strings {
        val connectionErrorPopupTitle: StringDesc
        val connectionErrorPopupText: StringDesc
        val serverErrorPopupTitle: StringDesc
        val serverErrorPopupText: StringDesc
    }
}
