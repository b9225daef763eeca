/*
 * Runs the folder list screen. It exposes the repository's folder stream as observable data,
 * starts a load from init, and reruns that load on retry or refresh. A failed load becomes either
 * an error title and message or a logout followed by a route to sign-in. Both loading flags are
 * raised when a load starts and cleared in finally, whatever the outcome. Picking a folder first
 * dispatches a hide-screen event, then sets the repository's current folder.
 */
package com.garrarix.library.feature.folders.presentation

import com.garrarix.library.feature.folders.di.FoldersRepository
import com.garrarix.library.feature.folders.models.FolderType
import com.garrarix.library.feature.folders.models.Folders
import com.garrarix.library.feature.folders.models.isNullOrEmpty
import com.garrarix.library.utils.AccessDeniedFoldersException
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
import kotlinx.coroutines.launch

class FoldersViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: FoldersRepository,
    private var strings: Strings,
) : ViewModel(), EventsDispatcherOwner<FoldersViewModel.EventsListener> {

    /**
     * Holds null until the repository stream emits; load reads this value to decide whether a
     * failure should be shown.
     */
    val folders: LiveData<Folders?> = repository.folders
        .asLiveData(viewModelScope, null)

    /**
     * Starts true because init launches a load straight away.
     */
    private val _isLoading = MutableLiveData(true)
    val isLoading = _isLoading.readOnly()

    private val _isFolderLoading = MutableLiveData(true)
    val isFolderLoading = _isFolderLoading.readOnly()

    private val _errorMessage = MutableLiveData<ErrorData?>(null)
    val errorMessage = _errorMessage.readOnly()

    init {
        load()
    }

    fun retry() {
        load()
    }

    /**
     * Every load runs as its own coroutine, so overlapping calls can each set and clear the flags.
     */
    private fun load(silent: Boolean = false) {
        viewModelScope.launch {
            _isLoading.value = true
            // A silent reload only shows the folder loader when there is nothing to show yet
            _isFolderLoading.value = !silent || folders.value.isNullOrEmpty()

            try {
                try {
                    repository.load()
                } catch (t: Throwable) {
                    Napier.e("Error caught loading folders", t)

                    // A failure is only surfaced when there are no folders to show, the load was
                    // not silent and the subscription has not expired; otherwise it is only
                    // logged. For example, a silent refresh that hits a network error while
                    // folders are cached leaves errorMessage unchanged.
                    if (folders.value.isNullOrEmpty() && !silent && t !is SubscriptionExpiredException) {
                        when {
                            // The repository logout runs before the routeToAuth event is
                            // dispatched.
                            t is InvalidPersistentTokenException -> {
                                repository.logout()
                                eventsDispatcher.dispatchEvent {
                                    routeToAuth()
                                }
                            }
                            // Access denied uses the same server strings as the fallback branch.
                            t is AccessDeniedFoldersException -> {
                                _errorMessage.value =
                                    ErrorData(strings.serverErrorTitle, strings.serverErrorText)
                            }
                            // Branches are checked in order, so the two exception types above take
                            // precedence over this network check.
                            t.isNetworkConnectionError() -> {
                                _errorMessage.value =
                                    ErrorData(
                                        strings.connectionErrorTitle,
                                        strings.connectionErrorText
                                    )
                            }
                            else -> {
                                _errorMessage.value =
                                    ErrorData(strings.serverErrorTitle, strings.serverErrorText)
                            }
                        }
                    }
                }
            } finally {
                // Runs even when the load fails or the coroutine is cancelled, so neither loader
                // is left showing.
                _isLoading.value = false
                _isFolderLoading.value = false
            }
        }
    }

    /**
     * Only refresh can request a silent load; retry always shows errors.
     */
    fun refresh(silent: Boolean = false) {
        load(silent)
    }

    fun folderSelected(id: String?) {
        viewModelScope.launch {
            eventsDispatcher.dispatchEvent {
                hideFoldersScreen()
            }
            // A null id selects the home folder, and any other id, even an empty one, becomes a
            // custom folder.
            val folderType = if (id == null) FolderType.Home else FolderType.Custom(id)
            repository.setCurrentFolder(folderType)
        }
    }

    fun recentlyDownloadedSelected() {
        viewModelScope.launch {
            eventsDispatcher.dispatchEvent {
                hideFoldersScreen()
            }
            repository.setCurrentFolder(FolderType.RecentlyDownloaded)
        }
    }

    interface Strings {
        val connectionErrorTitle: StringDesc
        val connectionErrorText: StringDesc
        val serverErrorTitle: StringDesc
        val serverErrorText: StringDesc
    }

    data class ErrorData(val title: StringDesc, val message: StringDesc)

    /**
     * The UI receives these callbacks through eventsDispatcher.
     */
    interface EventsListener {
        fun hideFoldersScreen()
        fun routeToAuth()
    }
}
