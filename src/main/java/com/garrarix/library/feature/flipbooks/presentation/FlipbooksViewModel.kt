/*
 * Drives a flipbook list screen. It merges the repository's folder listing, its search results,
 * the local loading state and the current folder into one debounced flipbooksState, and it loads
 * items in batches. Each change of folder id or name starts a full load, and each trimmed edit of
 * searchText starts a search. Downloading and opening both check availability first, then collect
 * repository.downloadFlipbook flows whose jobs are kept per flipbook id, while a set of active ids
 * drives isFlipbookDownloading. Repository failures become error states or, through
 * eventsDispatcher, navigation and popups, and all user-facing text comes from the injected
 * Strings.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository
import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState
import com.garrarix.library.feature.flipbooks.model.ErrorType
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.model.NextLoadingState
import com.garrarix.library.feature.folders.models.FolderType
import com.garrarix.library.utils.AccessDeniedFoldersException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.OpenFlipbookError
import com.garrarix.library.utils.SubscriptionExpiredException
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
import dev.icerock.moko.resources.desc.desc
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * elementCountOnScreen sets the page size: batchSize is twice it, so with 10 items on screen each
 * repository.loadNext call asks for 20.
 */
class FlipbooksViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    internal val repository: FlipbooksRepository,
    internal val strings: Strings,
    val elementCountOnScreen: Int
) : ViewModel(),
    EventsDispatcherOwner<FlipbooksViewModel.EventsListener> {

    companion object {
        // Download progress from which opening skips the availability check
        private const val SKIP_FLIPBOOK_CHECK_PROGRESS = 18
    }

    /**
     * Set from the current folder whenever that folder is non-null; refresh does nothing while
     * this is FolderType.RecentlyDownloaded.
     */
    var currentFolderType: FolderType? = null

    /**
     * Reset at the start of each load and set to true when it fails. search reads it to decide
     * whether an empty query restores and retries the load, and whether a failed search shows an
     * error at all.
     */
    private var isLoadingFlipbookError = false
    /**
     * The last folder listing the merged state showed; search puts it back when an empty query
     * follows a failed load.
     */
    private var lastFlipbooks: FlipbooksState.FlipbooksData? = null
    /**
     * Id of the flipbook being opened, or null. cancelOpeningFlipbook clears it, an error state
     * clears it, and openFlipbook reads it after the availability check to notice a cancel.
     */
    internal var openingFlipbookId: String? = null

    /**
     * Passed unchanged to repository.refresh.
     */
    private var query: String? = null
    internal val batchSize: Int = elementCountOnScreen * 2
    /**
     * Raw field text. It is trimmed wherever it is compared, so a blank value counts as no query
     * and the merged state shows the folder listing.
     */
    val searchText = MutableLiveData<String?>(null)

    /**
     * False while the delete confirmation is on offer, true once deleteFlipbook runs.
     */
    val isDeleteFlipbook = MutableLiveData(false)
    val isLicenseExpired = repository.isLicenceExpired

    /**
     * Ids with a running download. Every change goes through addOrRemoveDownloading, which
     * publishes an immutable copy to the StateFlow.
     */
    private val activeDownloads = mutableSetOf<String>()
    private val _activeDownloadsFlow = MutableStateFlow<Set<String>>(emptySet())
    private val activeDownloadsFlow = _activeDownloadsFlow.asStateFlow()

    /**
     * Emits only when the folder's id or name pair changes, so other updates to the same folder do
     * not reload the list; a null folder maps to (null, null).
     */
    private val _currentFolderFlow = repository.currentFolder.distinctUntilChangedBy { it?.id to it?.name }

    private val _flipbooksState = MutableLiveData<FlipbooksState>(FlipbooksState.Nothing)
    /**
     * Repository listing and search results as LiveData, starting at null until each flow first
     * emits.
     */
    private val mFlipbooks = repository.flipbooks.asLiveData(viewModelScope, null)
    private val mSearchResult = repository.searchResult.asLiveData(viewModelScope, null)
    /**
     * Recomputed whenever one of the four sources changes, and debounced by 200 ms so a quick
     * burst reaches the UI as one value. searchText is read, not observed, so a change to it alone
     * does not recompute this.
     */
    val flipbooksState =
        mediatorOf(_flipbooksState, mFlipbooks, mSearchResult, _currentFolderFlow.asLiveData(viewModelScope, null)) { state, flipbooks, searchResult, folder ->
            when {
                // With no query and a listing present, the listing is shown. The exception is a
                // main loading or main error state while the listing is empty: then the spinner or
                // the error shows instead of an empty list.
                searchText.value?.trim().isNullOrEmpty() && flipbooks != null && !(state is FlipbooksState.MainLoadingError && flipbooks.flipbooks.isEmpty()) && !(state is FlipbooksState.MainLoading && flipbooks.flipbooks.isEmpty()) -> {
                    // A listing whose folderId differs from the current folder is shown as
                    // loading. For example, after switching from folder A to folder B, A's listing
                    // is hidden until B's arrives.
                    if (flipbooks.folderId != folder?.id) {
                        FlipbooksState.MainLoading
                    } else {
                        lastFlipbooks = flipbooks
                        flipbooks
                    }
                }

                // No query and no usable listing, so the local state (loading, error or Nothing)
                // is shown.
                searchText.value?.trim().isNullOrEmpty() -> {
                    state
                }

                // Results show only when their searchText equals the current trimmed query, so
                // results for "cat" are dropped once the field reads "cats".
                !searchText.value?.trim().isNullOrEmpty() && searchResult != null && searchResult.searchText == searchText.value?.trim() -> {
                    searchResult
                }

                else -> {
                    // A query is present but no matching results have arrived, so the local state
                    // shows, usually SearchLoading or SearchError.
                    state
                }
            }
        }.debounce(viewModelScope, 200)

    /**
     * Paging state is kept apart from flipbooksState, so a failed page leaves the loaded list on
     * screen.
     */
    private val _nextLoadingState = MutableLiveData<NextLoadingState>(NextLoadingState.Nothing)
    val nextLoadingState = _nextLoadingState.readOnly()

    private val _screenTitle = MutableLiveData("")
    val screenTitle = _screenTitle.readOnly()

    /**
     * True only during a refresh that is not silent.
     */
    val isShowIndication = MutableLiveData(false)

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing = _isRefreshing.readOnly()

    /**
     * Name shown while a flipbook is being opened; cleared when the opening is cancelled.
     */
    internal val _downloadingFlipbookName = MutableLiveData<String?>(null)
    val downloadingFlipbookName = _downloadingFlipbookName.readOnly()

    var shouldShowOfflinePopup = true

    /**
     * Null until the active-set collector first runs, and again after onCleared. Otherwise it is
     * true while any download id is active.
     */
    private val _isFlipbookDownloading = MutableLiveData<Boolean?>(null)
    val isFlipbookDownloading = _isFlipbookDownloading.readOnly()

    /**
     * Reads false until the repository flow emits.
     */
    val isUnderMaintenance = repository.isUnderMaintenance.asLiveData(viewModelScope, false)

    /**
     * Download-collecting jobs keyed by flipbook id; starting a new job for an id replaces the
     * stored entry.
     */
    internal val openingFlipbookJobs = mutableMapOf<String, Job>()
    internal val downloadingFlipbookJobs = mutableMapOf<String, Job>()

    init {
        // Each distinct folder updates the type and title, then reloads. A null folder still
        // reloads but leaves the title and type unchanged.
        _currentFolderFlow.onEach {
            if (it != null) {
                currentFolderType = it.type
                _screenTitle.value = it.name
            }
            load()
        }.launchIn(viewModelScope)

        // Every non-null trimmed value reaches search after the debounce. Clearing the field
        // yields an empty string, not null, so search also sees the cleared case.
        searchText.asFlow()
            .map { it?.trim() }
            .filterNotNull()
            .debounce(NameToSeconds)
            .onEach { search(it) }
            .launchIn(viewModelScope)

        // True while at least one id is in the active set.
        activeDownloadsFlow.onEach {
            _isFlipbookDownloading.value = it.isNotEmpty()
        }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // Restores the null value the flag had before the collector first ran.
        _isFlipbookDownloading.value = null
    }

    fun getDebugUrl() = repository.debugUrl

    fun isDebugMode() = repository.isDebugMode

    fun saveDebugUrl(value: String) = repository.saveDebugUrl(value)

    fun enableDebugMode() = repository.enableDebugMode()

    /**
     * Guards loadNext and refresh against overlapping work. It reads the debounced flipbooksState,
     * so a state just set on _flipbooksState shows up here only after the 200 ms debounce.
     */
    fun isLoading(): Boolean = flipbooksState.value == FlipbooksState.MainLoading || flipbooksState.value == FlipbooksState.SearchLoading ||
            _nextLoadingState.value is NextLoadingState.Loading ||
            (_isRefreshing.value == true)

    fun retry() = load()

    /**
     * Shows MainLoading and fetches the first batch. If that succeeds and a query is set, it
     * reruns the search, then sets the local state to Nothing so the merged state falls back to
     * the listing or the results.
     */
    private fun load() {
        _flipbooksState.value = FlipbooksState.MainLoading
        viewModelScope.launch {
            try {
                isLoadingFlipbookError = false
                coroutineScope { repository.loadNext(batchSize) }
                // The rerun only follows a successful load, so the search shows fresh data for the
                // new folder.
                if (!searchText.value.isNullOrEmpty() && !isLoadingFlipbookError) {
                    search(searchText.value ?: "")
                }
                _flipbooksState.value = FlipbooksState.Nothing
            } catch (e: Throwable) {
                isLoadingFlipbookError = true
                Napier.e("Error caught load", e)
                // Token failures log out and route to auth, and subscription failures mark expiry
                // and route away. Folder access denial and other non-network errors show the
                // server error, while network errors show the connection error.
                when (e) {
                    is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }

                    is SubscriptionExpiredException -> {
                        repository.subscriptionExpired()
                        eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                    }

                    is AccessDeniedFoldersException -> {
                        _flipbooksState.value = FlipbooksState.MainLoadingError(
                            FlipbooksState.ErrorData(
                                strings.serverErrorTitle,
                                strings.serverErrorText
                            )
                        )
                    }

                    else -> {
                        if (e.isNetworkConnectionError()) {
                            _flipbooksState.value = FlipbooksState.MainLoadingError(
                                FlipbooksState.ErrorData(
                                    strings.connectionErrorTitle,
                                    strings.connectionErrorText
                                )
                            )
                        } else {
                            _flipbooksState.value = FlipbooksState.MainLoadingError(
                                FlipbooksState.ErrorData(
                                    strings.serverErrorTitle,
                                    strings.serverErrorText
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips when the shown listing already has allFlipbooks or anything is loading. If the shown
     * state is not FlipbooksData, the cast gives null and the all-loaded test passes. A failed
     * page goes to nextLoadingState, not to the full-screen state.
     */
    fun loadNext() {
        Napier.d("Load next", null, "FlipbooksViewModel")
        if ((flipbooksState.value as? FlipbooksState.FlipbooksData)?.allFlipbooks != true && !isLoading()) {
            _nextLoadingState.value = NextLoadingState.Loading
            viewModelScope.launch {
                try {
                    repository.loadNext(batchSize)
                    _nextLoadingState.value = NextLoadingState.Nothing
                } catch (e: Throwable) {
                    Napier.e("Error caught loadNext", e)
                    when (e) {
                        is InvalidPersistentTokenException -> {
                            repository.logout()
                            eventsDispatcher.dispatchEvent { routeToAuth() }
                        }

                        is SubscriptionExpiredException -> {
                            repository.subscriptionExpired()
                            eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                        }

                        else -> {
                            if (e.isNetworkConnectionError()) {
                                _nextLoadingState.value = NextLoadingState.Error(strings.connectionErrorLoadNextText)
                            } else {
                                _nextLoadingState.value = NextLoadingState.Error(strings.serverErrorLoadNextText)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored while loading or in the recently downloaded folder. silent hides the indicator and
     * suppresses the error popups, but token and subscription failures still act. The finally
     * clears both flags even when the coroutine is cancelled.
     */
    fun refresh(silent: Boolean = false) {
        if (!isLoading() && currentFolderType != FolderType.RecentlyDownloaded) {
            viewModelScope.launch {
                try {
                    _isRefreshing.value = true
                    isShowIndication.value = !silent
                    try {
                        repository.refresh(query)
                    } catch (e: Throwable) {
                        Napier.e("Error caught refresh", e)
                        when {
                            e is InvalidPersistentTokenException -> {
                                repository.logout()
                                eventsDispatcher.dispatchEvent { routeToAuth() }
                            }

                            e is SubscriptionExpiredException -> {
                                repository.subscriptionExpired()
                                eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                            }

                            !silent -> {
                                if (e.isNetworkConnectionError()) {
                                    eventsDispatcher.dispatchEvent { showErrorPopup(strings.connectionErrorPopupTitle, strings.connectionErrorPopupText) }
                                } else {
                                    eventsDispatcher.dispatchEvent { showErrorPopup(strings.serverErrorPopupTitle, strings.serverErrorPopupText) }
                                }
                            }
                        }
                    }
                } finally {
                    _isRefreshing.value = false
                    isShowIndication.value = false
                }
            }
        }
    }

    /**
     * Receives the trimmed query. An empty query after a failed load restores the last listing and
     * retries the load; any other query shows SearchLoading and asks the repository for results.
     */
    private suspend fun search(searchText: String) {
        val flipbooks = lastFlipbooks

        if (searchText.isEmpty() && isLoadingFlipbookError) {
            if (flipbooks != null) {
                _flipbooksState.value = flipbooks
            }
            retry()
        } else {
            // Launched separately, so search returns at once and the collecting searchText flow is
            // not held up.
            viewModelScope.launch {
                _flipbooksState.value = FlipbooksState.SearchLoading
                try {
                    repository.searchFlipbooks(false, searchText)
                } catch (e: Throwable) {
                    Napier.e("Error caught search", e)
                    // On failure the search is asked again with true as the first argument before
                    // any error handling.
                    repository.searchFlipbooks(true, searchText)
                    // Search errors are shown, or the session is ended, only when the last main
                    // load also failed; otherwise the second repository call is the only reaction.
                    if (isLoadingFlipbookError) {
                        when (e) {
                            is InvalidPersistentTokenException -> {
                                repository.logout()
                                eventsDispatcher.dispatchEvent { routeToAuth() }
                            }

                            is SubscriptionExpiredException -> {
                                repository.subscriptionExpired()
                                eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                            }

                            else -> {
                                if (e.isNetworkConnectionError()) {
                                    _flipbooksState.value = FlipbooksState.SearchError(
                                        FlipbooksState.ErrorData(
                                            strings.connectionErrorTitle,
                                            strings.connectionErrorText
                                        )
                                    )
                                } else {
                                    _flipbooksState.value = FlipbooksState.SearchError(
                                        FlipbooksState.ErrorData(
                                            strings.searchServerErrorTitle,
                                            strings.searchServerErrorText
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks availability, adds the id to the active set and stores the flow's collecting job per
     * id. Each emitted state then goes to handleDownloadingState.
     */
    fun download(flipbookId: String) {
        viewModelScope.launch {
            if (!isFlipbookAvailable(flipbookId)) return@launch
            addOrRemoveDownloading(true, flipbookId)
            downloadingFlipbookJobs[flipbookId] =
                repository.downloadFlipbook(flipbookId).onEach { state ->
                    if (state is DownloadingFlipbookState.Error) {
                        // Error states remove the id from the active set here, Downloaded in the handler.
                        addOrRemoveDownloading(false, flipbookId)
                    }
                    handleDownloadingState(flipbookId, state)
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Shows the popup first, then marks the error as handled in the repository, both within one
     * coroutine.
     */
    fun handleDownloadError(flipbookId: String, state: DownloadingFlipbookState.Error) {
        viewModelScope.launch {
            showStateError(state, false)
            repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
        }
    }

    /**
     * Only asks for confirmation. The popup carries the id, and deletion happens when the screen
     * calls deleteFlipbook.
     */
    fun delete(flipbookName: String, flipbookId: String) {
        isDeleteFlipbook.value = false
        eventsDispatcher.dispatchEvent {
            showDeletingFlipbookPopUp(
                strings.deletingAlertTitle,
                strings.deletingAlertMessage(flipbookName),
                strings.deletingAlertButtonText,
                flipbookId
            )
        }
    }

    fun deleteFlipbook(flipbookId: String) {
        isDeleteFlipbook.value = true
        viewModelScope.launch {
            // Deletes with false as the second argument, while the unavailable path in
            // isFlipbookAvailable passes true.
            repository.delete(flipbookId, false)
        }
    }

    fun goHomeFolder() {
        viewModelScope.launch {
            try {
                // Failures are only logged at debug level; the user sees nothing.
                repository.goHomeFolder()
            } catch (e: Throwable) {
                Napier.d("Error caught in go home folder $e")
            }
        }
    }

    /**
     * The public cancel passes removeState true to the repository; the availability check cancels
     * with false.
     */
    fun cancelOpeningFlipbook() = cancelOpeningFlipbook(true)

    /**
     * Clears the shown name and cancels every opening job, not only the current one. If an id is
     * being opened, it also removes that id from the active set, cancels its repository download
     * and clears openingFlipbookId.
     */
    private fun cancelOpeningFlipbook(removeState: Boolean) {
        _downloadingFlipbookName.value = null
        openingFlipbookJobs.forEach { (_, job) ->
            job.cancel()
        }
        openingFlipbookId?.let {
            addOrRemoveDownloading(false, it)
            repository.cancelFlipbookDownloading(openingFlipbookId.orEmpty(), removeState)
            openingFlipbookId = null
        }
    }

    /**
     * Cancels an earlier opening job for the same id, records the id, shows its saved name,
     * decides from the listed status whether to check availability, then collects the download
     * flow with checkForUpdates.
     */
    fun openFlipbook(flipbookId: String, checkForUpdates: Boolean = false) {
        viewModelScope.launch {
            openingFlipbookJobs[flipbookId]?.cancel()
            openingFlipbookId = flipbookId
            _downloadingFlipbookName.value = repository.getSavedFlipbookName(flipbookId)
            // If the shown state is not FlipbooksData or does not list the id, status is null and
            // the availability check runs.
            val status = (flipbooksState.value as? FlipbooksState.FlipbooksData)
                ?.flipbooks?.firstOrNull { it.id == flipbookId }?.status

            // Progress 17 (or none yet) still runs the check, 18 or more skips it.
            val skipCheck = status is FlipbookStatus.DownloadInProgress
                && (status.progress.value ?: 0) >= SKIP_FLIPBOOK_CHECK_PROGRESS
            if (!skipCheck && !isFlipbookAvailable(flipbookId)) return@launch
            // Opening was cancelled while the availability check was running
            if (openingFlipbookId == null) return@launch

            // Stored by id, so opening the same id again cancels this job first, and
            // cancelOpeningFlipbook cancels all of them.
            openingFlipbookJobs[flipbookId] =
                repository.downloadFlipbook(flipbookId, checkForUpdates).onEach { state ->
                    if (state is DownloadingFlipbookState.Error) {
                        // Once an error clears the id, a later cancel no longer touches the active
                        // set or the repository download for this flipbook.
                        openingFlipbookId = null
                    }
                    // Errors, the route to the opened flipbook and the updating route
                    handleOpenFlipbookState(flipbookId, state)
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Returns true as soon as the repository confirms the flipbook. Otherwise it reads the saved
     * name before the local copy is deleted, cancels any opening, deletes with true, starts a
     * silent refresh and shows a popup naming the flipbook.
     */
    suspend fun isFlipbookAvailable(flipbookId: String): Boolean {
        if (repository.checkFlipbookAvailable(flipbookId)) return true

        val flipbookName = repository.getSavedFlipbookName(flipbookId)
        cancelOpeningFlipbook(false)
        repository.delete(flipbookId, true)
        // This refresh is itself skipped while anything is loading or the folder is the recently
        // downloaded one.
        refresh(true)
        eventsDispatcher.dispatchEvent { showErrorPopup(strings.deletedFlipbookTitle, strings.deletedFlipbookText(flipbookName)) }
        return false
    }

    /**
     * Adding an id twice or removing an absent one leaves the set as it was. A fresh copy is still
     * assigned, but StateFlow emits only when the contents differ by equality.
     */
    internal fun addOrRemoveDownloading(isAddValue: Boolean, flipbookId: String) {
        if (isAddValue) {
            activeDownloads.add(flipbookId)
        } else {
            activeDownloads.remove(flipbookId)
        }
        _activeDownloadsFlow.value = activeDownloads.toSet()
    }

    /**
     * Forwards the hash unchanged to the screen.
     */
    fun createTrackableLink(hash: String) {
        eventsDispatcher.dispatchEvent { routeToCreateLink(hash) }
    }

    /**
     * Logs non-network failures, then picks the popup text. For download and metadata types,
     * isUpdating wins over isOpening in the phrasing. For static and generation types, non-network
     * errors show the can't-open popup. In debug mode the raw error message replaces the server or
     * unsupported text.
     */
    internal fun showStateError(state: DownloadingFlipbookState.Error, isOpening: Boolean) {
        if (!state.type.isNetworkError) {
            // For example, while opening with a DownloadMetadata type the log reads "Error opening
            // flipbook in list: DownloadMetadata" followed by the message.
            val text = "Error ${if (isOpening) "opening" else "downloading"} flipbook in list: " +
                    "${state.type::class.simpleName} ${state.type.message}"
            Napier.e(text, OpenFlipbookError(text))
        }

        // Every branch of the exhaustive when below assigns both values, which the compiler
        // requires before the dispatch reads them.
        val title: StringDesc
        val text: StringDesc

        when (state.type) {
            is ErrorType.DownloadingPageAssets,
            is ErrorType.DownloadingMainAssets,
            is ErrorType.DownloadMetadata
                -> when {
                state.type.isNetworkError -> {
                    title = strings.connectionErrorPopupTitle
                    text = if (state.isUpdating) {
                        strings.attemptToUpdateFailedAlertInternet
                    } else {
                        if (isOpening) {
                            strings.attemptToOpenFailedAlertInternet
                        } else {
                            strings.attemptToDownloadFailedAlertInternet
                        }
                    }
                }

                else -> {
                    title = strings.serverErrorPopupTitle
                    text = when {
                        isDebugMode() -> state.type.message.desc()
                        else -> {
                            if (state.isUpdating) {
                                strings.attemptToUpdateFailedAlertServer
                            } else {
                                if (isOpening) {
                                    strings.attemptToOpenFailedAlertServer
                                } else {
                                    strings.attemptToDownloadFailedAlertServer
                                }
                            }
                        }
                    }
                }
            }

            is ErrorType.DownloadingStatic,
            is ErrorType.GenerationIndexHtml,
            is ErrorType.GenerationMainAssets,
            is ErrorType.GenerationPageAssets,
            is ErrorType.GenerationConfigurationFiles
                -> when {
                state.type.isNetworkError -> {
                    title = strings.connectionErrorPopupTitle
                    text = if (state.isUpdating) {
                        strings.attemptToUpdateFailedAlertInternet
                    } else {
                        if (isOpening) {
                            strings.attemptToOpenFailedAlertInternet
                        } else {
                            strings.attemptToDownloadFailedAlertInternet
                        }
                    }
                }

                else -> {
                    title = strings.cantOpenFlipbookTitle
                    text = if (isDebugMode()) {
                        state.type.message.desc()
                    } else {
                        strings.unsupportedStaticVersionText
                    }
                }
            }
        }
        eventsDispatcher.dispatchEvent { showErrorPopup(title, text) }
    }

    /**
     * Navigation and popup callbacks the screen implements; this class reaches them only through
     * eventsDispatcher.
     */
    interface EventsListener {

        fun routeToAuth()

        fun routeToSubscriptionExpired()

        fun routeToFlipbook(flipbookId: String)

        fun routeToCreateLink(hash: String)

        fun showUpgradePopup(title: StringDesc, message: StringDesc, buttonText: StringDesc, url: String)

        fun showErrorPopup(title: StringDesc, message: StringDesc)

        fun showDeletingFlipbookPopUp(
            title: StringDesc,
            message: StringDesc,
            buttonPositiveText: StringDesc,
            flipbookId: String
        )
    }

    /**
     * Every user-facing text comes from here. deletingAlertMessage and deletedFlipbookText receive
     * the flipbook's name.
     */
    interface Strings {

        val deletingAlertTitle: StringDesc
        fun deletingAlertMessage(bookName: String): StringDesc
        val deletingAlertButtonText: StringDesc

        val deletedFlipbookTitle: StringDesc
        fun deletedFlipbookText(name: String): StringDesc

        /**
         * Popup texts used by refresh and by showStateError.
         */
        val connectionErrorPopupTitle: StringDesc
        val connectionErrorPopupText: StringDesc
        val serverErrorPopupTitle: StringDesc
        val serverErrorPopupText: StringDesc

        val attemptToUpdateFailedAlertInternet: StringDesc
        val attemptToUpdateFailedAlertServer: StringDesc
        val attemptToOpenFailedAlertInternet: StringDesc
        val attemptToOpenFailedAlertServer: StringDesc
        val attemptToDownloadFailedAlertInternet: StringDesc
        val attemptToDownloadFailedAlertServer: StringDesc

        val cantOpenFlipbookTitle: StringDesc
        val unsupportedStaticVersionText: StringDesc

        val upgradePlanButton: StringDesc

        /**
         * Texts for full-screen load errors; the LoadNext variants go into NextLoadingState.Error.
         */
        val connectionErrorTitle: StringDesc
        val connectionErrorText: StringDesc
        val connectionErrorLoadNextText: StringDesc

        val serverErrorTitle: StringDesc
        val serverErrorText: StringDesc
        val serverErrorLoadNextText: StringDesc

        val searchServerErrorTitle: StringDesc
        val searchServerErrorText: StringDesc

        val limitsExceedErrorTitle: StringDesc
        val limitsExceedErrorText: StringDesc
        val creatingLinkErrorMessage: StringDesc
    }
}
