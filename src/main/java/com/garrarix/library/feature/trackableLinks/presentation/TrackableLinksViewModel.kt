/*
 * Presents a paged, searchable list of trackable links whose data lives in the repository and
 * reaches the screen through the repository's trackableLinks flow. A local status value (loading,
 * error, nothing) is merged with that flow into one debounced state, so the status shows until
 * links for the current trimmed query arrive. Edits to searchText drive debounced searches. The
 * first load, next page, refresh, delete and enable/disable each run as coroutines in
 * viewModelScope. Their failures become UI states, or events sent through eventsDispatcher to an
 * EventsListener. Token and subscription failures call repository logout or licenceExpired before
 * the route event is sent.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksRepository
import com.garrarix.library.feature.trackableLinks.model.ErrorData
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksState
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asFlow
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.debounce
import dev.icerock.moko.mvvm.livedata.mediatorOf
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc

import io.github.aakira.napier.Napier

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Construction starts the search-text observer and the first load, so the repository must be ready
 * to serve requests when the object is created.
 */
class TrackableLinksViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    internal val repository: TrackableLinksRepository,
    internal var strings: Strings,
    elementCountOnScreen: Int
) : ViewModel(), EventsDispatcherOwner<TrackableLinksViewModel.EventsListener> {

    private var loading: Boolean = false
    /**
     * Handle of the running search coroutine, kept so the next search can cancel it before
     * starting; it stays null until the first search.
     */
    private var searchingJob: Job? = null

    /**
     * Page size asked of the repository on every load, search and next-page call, set to twice the
     * visible row count. For example, 10 rows on screen gives 20 links per request.
     */
    val batchSize = elementCountOnScreen * 2

    /**
     * Bound to the query input. The initial null is dropped by the init flow, so it starts no
     * search, while an empty or blank string starts an immediate search with empty text.
     */
    val searchText = MutableLiveData<String?>(null)
    private val _trackableLinksState = MutableLiveData<TrackableLinksState>(TrackableLinksState.Nothing)

    /**
     * Recomputed whenever either source changes. Repository links replace the local status only
     * when their searchText equals the current trimmed query. For example, links for "ab" arriving
     * after the user typed "abc" leave the loading or error state showing. The 100 ms debounce
     * merges quick flips such as MainLoading followed by data into one update.
     */
    val trackableLinksState = mediatorOf(
        _trackableLinksState,
        repository.trackableLinks.asLiveData(viewModelScope, null)
    ) { newTrackableLinksState, newTrackableLinks ->
        // Links loaded for another search request are ignored
        val searchTextTrimmed = searchText.value?.trim().orEmpty()

        if (newTrackableLinks != null && newTrackableLinks.searchText == searchTextTrimmed) {
            TrackableLinksState.TrackableLinksData(newTrackableLinks)
        } else {
            newTrackableLinksState
        }
    }.debounce(viewModelScope, 100)

    /**
     * Kept apart from the main state so that a failing or running page load never replaces links
     * already shown.
     */
    private val _nextLoadingState = MutableLiveData<TrackableLinksNextLoadingState>(TrackableLinksNextLoadingState.Nothing)
    val nextLoadingState = _nextLoadingState.readOnly()

    /**
     * Stays null until the repository's sorting flow emits.
     */
    val sortingSettings = repository.sorting.asLiveData(viewModelScope, null)

    val isShowIndication = MutableLiveData(false)

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing = _isRefreshing.readOnly()

    /**
     * Stays false until the repository's maintenance flow emits.
     */
    val isUnderMaintenance = repository.isUnderMaintenance.asLiveData(viewModelScope, false)

    var shouldShowOfflinePopup: Boolean = true

    /**
     * Counts as busy during a main or search load, a refresh, or a next-page load; refresh uses it
     * to skip overlapping work. It reads the debounced state, so a status set less than 100 ms
     * earlier may not count yet.
     */
    val isLoading: Boolean
        get() = trackableLinksState.value.let { it == TrackableLinksState.MainLoading || it == TrackableLinksState.SearchLoading } || _isRefreshing.value || _nextLoadingState.value is TrackableLinksNextLoadingState.Loading

    init {
        // Trims each value and drops nulls. The debounce is zero for empty text, so clearing the
        // query reloads at once, and one second otherwise, so typing "abc" quickly yields a single
        // search for "abc".
        searchText.asFlow()
            .map { it?.trim() }
            .filterNotNull()
            .debounce { (if (it.isEmpty()) 0 else 1).toDuration(DurationUnit.SECONDS) }
            .onEach { search(it) }
            .launchIn(viewModelScope)

        // Runs the first load at once, independent of the search flow started above.
        load()
    }

    fun setLoading(isLoading: Boolean) {
        this.loading = isLoading
    }

    /**
     * Runs the full load again with the current search text, which replaces a MainLoadingError
     * with MainLoading.
     */
    fun retry() {
        load()
    }

    /**
     * Returns nothing: loaded links arrive through the repository's trackableLinks flow, and this
     * method only sets the status and maps failures. It waits ONE_SECOND_TIME_OUT after showing
     * MainLoading before it calls the repository.
     */
    private fun load() {
        viewModelScope.launch {
            _trackableLinksState.value = TrackableLinksState.MainLoading
            delay(ONE_SECOND_TIME_OUT)

            try {
                // Compares the raw, untrimmed text: null or "" loads the first page, and any other
                // value, including spaces only, is passed to search as it stands.
                when (searchText.value) {
                    null,
                    "",
                    ->
                        repository.loadNext(batchSize)
                    else -> repository.search(searchText.value.orEmpty(), batchSize)
                }
            } catch (e: Throwable) {
                // Every failure is logged. Token and subscription errors clear session state in
                // the repository before routing, and any other error becomes MainLoadingError with
                // connection or server texts.
                Napier.e("Error caught loading links", e)

                when {
                    e is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    e is SubscriptionExpiredException -> {
                        repository.licenceExpired()
                        eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                    }
                    e.isNetworkConnectionError() -> {
                        _trackableLinksState.value = TrackableLinksState.MainLoadingError(
                            ErrorData(
                                title = strings.connectionErrorTitle,
                                text = strings.connectionErrorText
                            )
                        )
                    }
                    else -> {
                        _trackableLinksState.value = TrackableLinksState.MainLoadingError(
                            ErrorData(
                                title = strings.serverErrorTitle,
                                text = strings.serverErrorText
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets Loading synchronously, before the coroutine starts, so isLoading turns true at once and
     * a refresh called meanwhile returns early. A SubscriptionExpiredException has no branch here
     * and ends in the server-error text.
     */
    fun loadNext() {
        _nextLoadingState.value = TrackableLinksNextLoadingState.Loading

        viewModelScope.launch {
            try {
                repository.loadNext(batchSize)
                _nextLoadingState.value = TrackableLinksNextLoadingState.Nothing
            } catch (e: Throwable) {
                Napier.e("Error caught loading next links", e)

                when {
                    e is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    e.isNetworkConnectionError() -> {
                        _nextLoadingState.value = TrackableLinksNextLoadingState.Error(strings.connectionErrorLoadNextText)
                    }
                    else -> {
                        _nextLoadingState.value = TrackableLinksNextLoadingState.Error(strings.serverErrorLoadNextText)
                    }
                }
            }
        }
    }

    /**
     * A silent refresh shows no indicator and no error popups, yet auth and subscription failures
     * still route. The call returns at once when any load is running. The refresh flag is set
     * before launching, so a second call made straight after sees it.
     */
    fun refresh(silent: Boolean = false) {
        if (isLoading) return
        _isRefreshing.value = true

        viewModelScope.launch {
            isShowIndication.value = !silent
            try {
                repository.refresh()
            } catch (e: Throwable) {
                Napier.e("Error caught refresh", e)
                when {
                    e is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    e is SubscriptionExpiredException -> {
                        repository.licenceExpired()
                        eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                    }
                    !silent -> {
                        when {
                            e.isNetworkConnectionError() -> {
                                eventsDispatcher.dispatchEvent { showErrorPopup(strings.connectionErrorPopupTitle, strings.connectionErrorPopupText) }
                            }
                            else -> {
                                eventsDispatcher.dispatchEvent { showErrorPopup(strings.serverErrorPopupTitle, strings.serverErrorPopupText) }
                            }
                        }
                    }
                }
            } finally {
                // Runs on success, failure or cancellation, so the refresh flag and the indicator
                // are always cleared.
                _isRefreshing.value = false
                isShowIndication.value = false
            }
        }
    }

    /**
     * Cancels the previous search first, so an older request cannot finish after a newer one, and
     * sets SearchLoading before the request starts.
     */
    private fun search(searchText: String) {
        searchingJob?.cancel()
        _trackableLinksState.value = TrackableLinksState.SearchLoading

        searchingJob = viewModelScope.launch {
            try {
                repository.search(searchText, batchSize)
            } catch (e: Throwable) {
                // Rethrown so that a search cancelled by a newer one neither logs an error nor
                // overwrites the newer search's state.
                if (e is CancellationException) throw e
                Napier.e("Error caught searching links", e)

                // When the query was cleared, any failure falls back to Nothing with no message.
                // For a non-empty query, a network error first asks the repository to search
                // offline and then shows SearchLoadingError. Subscription errors have no branch
                // here and get the server texts.
                if (searchText.isNotEmpty()) {
                    when {
                        e is InvalidPersistentTokenException -> {
                            repository.logout()
                            eventsDispatcher.dispatchEvent { routeToAuth() }
                        }
                        e.isNetworkConnectionError() -> {
                            repository.searchOffline(searchText)
                            _trackableLinksState.value = TrackableLinksState.SearchLoadingError(
                                ErrorData(
                                    title = strings.connectionErrorTitle,
                                    text = strings.connectionErrorText
                                )
                            )
                        }
                        else -> {
                            _trackableLinksState.value = TrackableLinksState.SearchLoadingError(
                                ErrorData(
                                    title = strings.serverErrorTitle,
                                    text = strings.serverErrorText
                                )
                            )
                        }
                    }
                } else {
                    _trackableLinksState.value = TrackableLinksState.Nothing
                }
            } finally {
                this@TrackableLinksViewModel.setLoading(false)
            }
        }
    }

    /**
     * On success, shows a toast and then refreshes silently to reload the list. That refresh is
     * skipped if another load is still running.
     */
    fun delete(id: String) {
        viewModelScope.launch {
            try {
                repository.delete(id)
                eventsDispatcher.dispatchEvent { showToast(strings.deletedToastText) }
                refresh(silent = true)
            } catch (e: Throwable) {
                Napier.e("Error caught deleting", e)

                when {
                    e is TrackableLinkNotFoundException -> {
                        // The link no longer exists on the server. The popup names it (an empty
                        // name if the exception carries none), and the list is refreshed to drop
                        // the link.
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.deletedLinkTitle, strings.deletedLinkText(e.name.orEmpty())) }
                        refresh(silent = true)
                    }
                    e is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    e is SubscriptionExpiredException -> {
                        repository.licenceExpired()
                        eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                    }
                    e.isNetworkConnectionError() -> {
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.connectionErrorPopupTitle, strings.deletingErrorErrorPopupText) }
                    }
                    else -> {
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.serverErrorPopupTitle, strings.serverErrorPopupText) }
                    }
                }
            }
        }
    }

    fun enable(trackableLinkId: String) {
        changeTrackableLinkState(enable = true, trackableLinkId = trackableLinkId)
    }

    fun disable(trackableLinkId: String) {
        changeTrackableLinkState(enable = false, trackableLinkId = trackableLinkId)
    }

    /**
     * Shared by enable and disable. The flag selects the repository call, the toast and the
     * network-error text. No refresh follows a success, so the list shows the change only if the
     * repository publishes it.
     */
    private fun changeTrackableLinkState(enable: Boolean, trackableLinkId: String) {
        viewModelScope.launch {
            try {
                if (enable) {
                    repository.enableTrackableLink(trackableLinkId)
                    eventsDispatcher.dispatchEvent { showToast(strings.enabledToastText) }
                } else {
                    repository.disableTrackableLink(trackableLinkId)
                    eventsDispatcher.dispatchEvent { showToast(strings.disabledToastText) }
                }
            } catch (e: Throwable) {
                when {
                    e is TrackableLinkNotFoundException -> {
                        // As in delete, a missing link gets a popup plus a silent refresh.
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.deletedLinkTitle, strings.deletedLinkText(e.name.orEmpty())) }
                        refresh(silent = true)
                    }
                    e is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    e.isNetworkConnectionError() -> {
                        val stateText: StringDesc = when (enable) {
                            true -> strings.enableInternetConnectionErrorText
                            false -> strings.disableInternetConnectionErrorText
                        }
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.connectionErrorPopupTitle, stateText) }
                    }
                    else -> {
                        eventsDispatcher.dispatchEvent { showErrorPopup(strings.serverErrorPopupTitle, strings.serverErrorPopupText) }
                    }
                }
            }
        }
    }

    /**
     * Only forwards the values to the listener; no repository call is made.
     */
    fun replicateTrackableLink(hash: String, linkName: String, linkId: String) {
        eventsDispatcher.dispatchEvent {
            routeToReplicateLink(hash, linkName, linkId)
        }
    }

    /**
     * Screen callbacks, called through eventsDispatcher by whichever listener the view side
     * attaches.
     */
    interface EventsListener {
        fun routeToAuth()
        fun routeToSubscriptionExpired()
        fun showToast(text: StringDesc)
        fun showErrorPopup(title: StringDesc, message: StringDesc)
        fun showUpgradePopup(title: StringDesc, message: StringDesc, url: String)
        fun routeToReplicateLink(hash: String, linkName: String, linkId: String)
    }

    /**
     * Localized texts supplied by the caller. The field holding them is a var, so it can be
     * swapped at runtime. deletedLinkText builds its message from the link name.
     */
    interface Strings {
        val connectionErrorTitle: StringDesc
        val connectionErrorText: StringDesc

        val serverErrorTitle: StringDesc
        val serverErrorText: StringDesc

        val searchServerErrorTitle: StringDesc
        val searchServerErrorText: StringDesc

        val connectionErrorPopupTitle: StringDesc
        val connectionErrorPopupText: StringDesc

        val serverErrorPopupTitle: StringDesc
        val serverErrorPopupText: StringDesc

        val serverErrorLoadNextText: StringDesc
        val connectionErrorLoadNextText: StringDesc

        val deletingErrorErrorPopupText: StringDesc
        val deletedToastText: StringDesc

        fun deletedLinkText(name: String): StringDesc

        val deletedLinkTitle: StringDesc

        val limitsExceedErrorTitle: StringDesc
        val limitsExceedErrorText: StringDesc

        val disableInternetConnectionErrorText: StringDesc
        val enableInternetConnectionErrorText: StringDesc

        val upgradePlanButton: StringDesc

        val enabledToastText: StringDesc
        val disabledToastText: StringDesc
    }

    companion object {
        /**
         * In milliseconds, since delay takes a Long of milliseconds.
         */
        private const val ONE_SECOND_TIME_OUT = 1000L
    }
}
