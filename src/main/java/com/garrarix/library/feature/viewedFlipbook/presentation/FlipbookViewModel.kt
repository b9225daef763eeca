/*
 * Backs a flipbook viewer screen by turning the repository's flows for one flipbook into LiveData
 * the UI observes, and by turning downloading states into popup and navigation events sent through
 * the events dispatcher. The init block starts three collectors and a polling loop in
 * viewModelScope, so all of them stop when the ViewModel is cleared. The index HTML path is set
 * once from the first non-null URL and can later be replaced by reloadIndexHtml. Page changes
 * written to currentPageId are saved to the repository, and link helpers append tracking data only
 * for the flipbook domain.
 */
package com.garrarix.library.feature.viewedFlipbook.presentation

import com.garrarix.library.feature.viewedFlipbook.di.FlipbookRepository
import com.garrarix.library.feature.viewedFlipbook.model.DownloadingFlipbookState
import com.garrarix.library.feature.viewedFlipbook.model.Flipbook
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.OpenFlipbookError
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.map
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.resources.desc.StringDesc
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FlipbookViewModel(
    override val eventsDispatcher: EventsDispatcher<FlipbookViewModel.EventsListener>,
    private val repository: FlipbookRepository,
    internal val strings: Strings,
    private val flipbookId: String,
    flipbookPageId: String?
) : ViewModel(), EventsDispatcherOwner<FlipbookViewModel.EventsListener> {
    /**
     * Holds null until the repository flow emits; the deleted-flipbook popup falls back to an
     * empty name while it is still null.
     */
    val flipbook: LiveData<Flipbook?> = repository.getFlipbookFlow(flipbookId).asLiveData(viewModelScope, null)
    /**
     * Starts at 0. The polling loop treats 0 the same as 100, as a moment when no download is
     * running.
     */
    val flipbookDownloadingProgress: LiveData<Int> = repository.getFlipbookDownloadingProgressFlow(flipbookId).asLiveData(viewModelScope, 0)

    private val _indexHtmlPath = MutableLiveData<String?>(null)
    val indexHtmlPath = _indexHtmlPath.readOnly()

    /**
     * Derived from progress, so it is already true at the initial 0, and stays true for any value
     * up to 99.
     */
    val isLoading = flipbookDownloadingProgress.map { it < 100 }

    private val _isCreateLinkLoading = MutableLiveData(false)
    val isCreateLinkLoading = _isCreateLinkLoading.readOnly()

    /**
     * Null states are dropped, so the value stays false until the first real state arrives.
     */
    val isLoadingFailed =
        repository.getFlipbookDownloadingStateFlow(flipbookId)
            .filterNotNull()
            .map { it is DownloadingFlipbookState.Error }
            .asLiveData(viewModelScope, false)

    /**
     * Anything written here is saved by the collector at the end of init. StateFlow skips a value
     * equal to the current one, so setting the same page twice saves it once.
     */
    var currentPageId = MutableStateFlow(flipbookPageId)

    init {
        // take(1) keeps only the first non-null URL, so later changes to the flipbook's URL do not
        // move the WebView; reloadIndexHtml handles refreshes.
        repository.getFlipbookFlow(flipbookId)
            .map { it?.indexHtmlUrl }
            .filterNotNull()
            .take(1)
            .onEach {
                _indexHtmlPath.value = it
            }
            .launchIn(viewModelScope)

        startCheckingUpdates()

        repository.getFlipbookDownloadingStateFlow(flipbookId)
            .onEach { downloadingState ->
                if (downloadingState is DownloadingFlipbookState.Error) {
                    // Network errors get the connection texts and are not logged; every other
                    // error type is logged first and gets the server texts.
                    if (downloadingState.type.isNetworkError) {
                        eventsDispatcher.dispatchEvent {
                            // isUpdating picks the text: a failed update of an existing copy
                            // versus a failed first download.
                            if (downloadingState.isUpdating) {
                                showErrorPopup(
                                    strings.flipbookUpdatingConnectionErrorTitle,
                                    strings.flipbookUpdatingConnectionErrorText
                                )
                            } else {
                                showErrorPopup(
                                    strings.flipbookUpdatingConnectionErrorTitle,
                                    strings.cannotDownloadFlipbookConnectionError
                                )
                            }
                        }
                    } else {
                        val errorMessage =
                            "Error loading viewed flipbook: ${downloadingState.type::class.simpleName} ${downloadingState.message}"
                        Napier.e(
                            errorMessage,
                            OpenFlipbookError(errorMessage)
                        )

                        eventsDispatcher.dispatchEvent {
                            if (downloadingState.isUpdating) {
                                showErrorPopup(
                                    strings.flipbookUpdatingServerErrorTitle,
                                    strings.flipbookUpdatingServerErrorText
                                )
                            } else {
                                showErrorPopup(
                                    strings.flipbookUpdatingServerErrorTitle,
                                    strings.cannotDownloadFlipbookServerError
                                )
                            }
                        }
                    }

                    // Runs after either popup has been queued, for both kinds of error.
                    repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
                } else if (downloadingState is DownloadingFlipbookState.Downloaded) {
                    // A finished first download needs no prompt; only a finished update offers to
                    // open the new version.
                    if (downloadingState.isUpdating) {
                        eventsDispatcher.dispatchEvent {
                            showOpenNewFlipbookVersionPopup()
                        }
                    }
                }
            }
            .launchIn(viewModelScope)

        // filterNotNull skips the initial null page id, so nothing is saved until a page is known.
        currentPageId.filterNotNull()
            .onEach { viewedPageId ->
                repository.updateCurrentPage(
                    viewedPageId,
                    flipbookId
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Read from the repository on every access, not cached.
     */
    val currentUserPlan: String
        get() = repository.currentUserPlan

    val isDebugMode: Boolean
        get() = repository.isDebugMode

    private fun startCheckingUpdates() {
        viewModelScope.launch {
            while (isActive) {
                val progress = flipbookDownloadingProgress.value
                // Checks only when idle. At progress 45 the check is skipped and retried after the
                // next delay.
                if (progress == 0 || progress == 100) {
                    try {
                        val isUpdateAvailable = repository.checkFlipbookUpdates(flipbookId)

                        if (isUpdateAvailable) {
                            repository.updateFlipbook(flipbookId)
                        }
                    } catch (exception: FlipbookNotFoundException) {
                        // The flipbook is gone on the server, so the local copy is deleted and the
                        // screen routes back with a popup.
                        repository.deleteFlipbook(flipbookId)

                        eventsDispatcher.dispatchEvent {
                            routeBackWithPopup(
                                strings.deletedFlipbookTitle,
                                strings.deletedFlipbookText(flipbook.value?.name ?: "")
                            )
                        }
                    } catch (exception: Exception) {
                        // other failures are retried on the next check
                    }
                }

                // Runs on every pass, including skipped ones, so checks are at least a minute
                // apart; delay is also where cancellation of the loop takes effect.
                delay(UPDATES_CHECK_DELAY)
            }
        }
    }

    /**
     * Adds the access token and UTM source only to links that pass isGarrarixLink; any other
     * link is returned unchanged.
     */
    fun linkWithMixpanelData(link: String): String {
        return if (isGarrarixLink(link)) {
            "$link$TOKEN_PARAM${repository.accessToken}$UTM_SOURCE_EVENT"
        } else {
            link
        }
    }

    private fun isGarrarixLink(link: String): Boolean {
        // A link without "://" gets an empty scheme and is rejected.
        val scheme = link.substringBefore("://", "").lowercase()
        if (scheme != "https" && scheme != "http") return false
        val authority = link.substringAfter("://").takeWhile { it !in "/?#\\" }
        val host = authority.substringAfterLast('@').substringBefore(':').lowercase()
        // Matches the domain itself or one of its subdomains, so "garrarix.com.example.net"
        // and "myflippingbook.com" do not match.
        return host == FLIPBOOK_URL || host.endsWith(".$FLIPBOOK_URL")
    }

    /**
     * Only sends the navigation event; the link itself is built on the listener's side.
     */
    fun createTrackableLink(hash: String) {
        eventsDispatcher.dispatchEvent {
            routeToCreateLink(hash)
        }
    }

    /**
     * Any resulting state change reaches the UI through the downloading-state collector in init.
     */
    fun retryDownloading() {
        viewModelScope.launch {
            repository.retryDownloading(flipbookId)
        }
    }

    /**
     * On failure the previous path is kept and only a debug line is logged. The finally block
     * reloads the WebView in both cases.
     */
    fun reloadIndexHtml() {
        viewModelScope.launch {
            try {
                val newIndexHtml = repository.getIndexHtml(flipbookId)
                _indexHtmlPath.value = newIndexHtml
            } catch (e: Throwable) {
                Napier.d("Error updating index html")
            } finally {
                eventsDispatcher.dispatchEvent {
                    reloadWebView()
                }
            }
        }
    }

    companion object {
        private const val TOKEN_PARAM = "?token="
        private const val FLIPBOOK_URL = "garrarix.com"
        private const val UTM_SOURCE_EVENT = "&utm_source=mobile_app"
        /**
         * In milliseconds, as expected by delay.
         */
        private const val UPDATES_CHECK_DELAY = 60 * 1000L // 1 min
    }

    /**
     * Implemented by the platform screen; the dispatcher delivers each dispatched lambda to the
     * listener it is bound to.
     */
    interface EventsListener {
        fun routeBackWithPopup(title: StringDesc, message: StringDesc)
        fun showUpgradePopup(title: StringDesc, message: StringDesc, buttonText: StringDesc, url: String)
        fun routeToCreateLink(hash: String)
        fun showErrorPopup(title: StringDesc, message: StringDesc)
        fun showOpenNewFlipbookVersionPopup()
        fun reloadWebView()
    }

    /**
     * Localized texts supplied by the platform; deletedFlipbookText builds its message from the
     * flipbook's name.
     */
    interface Strings {
        val cannotDownloadFlipbookConnectionError: StringDesc
        val cannotDownloadFlipbookServerError: StringDesc
        val flipbookUpdatingServerErrorTitle: StringDesc
        val flipbookUpdatingServerErrorText: StringDesc
        val flipbookUpdatingConnectionErrorTitle: StringDesc
        val flipbookUpdatingConnectionErrorText: StringDesc
        val noInternetConnectionErrorTitle: StringDesc
        val serverErrorTitle: StringDesc
        val limitsExceedErrorTitle: StringDesc
        val limitsExceedErrorText: StringDesc
        val creatingLinkErrorMessage: StringDesc
        val upgradePlanButton: StringDesc
        fun deletedFlipbookText(flipbookName: String): StringDesc
        val deletedFlipbookTitle: StringDesc
    }
}
