/*
 * Drives the details screen of one trackable link. It watches the repository's link and statistics
 * flows and merges them with local loading, tab and toggle states into a list of screen items.
 * Navigation, toast and alert events go out through the events dispatcher. Construction starts
 * three things: a first load, a polling loop that reloads the link every ten seconds and reloads
 * the analytics after each new visit, and a watcher that seeds the enable toggle and marks new
 * visits as viewed. The link name, flipbook name and flipbook id are written while the item list
 * is built, and error popups and flipbook opening read them later, so openFlipbook does nothing
 * until a non-null link has been rendered. Enabling, disabling and deleting run in the view model
 * scope and turn not-found, invalid persistent token, network and server failures into separate
 * events.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.combine
import com.garrarix.library.feature.trackableLinks.di.TrackableLinkDetailsRepository
import com.garrarix.library.feature.trackableLinks.model.ErrorData
import com.garrarix.library.feature.trackableLinks.model.SmallPlanException
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState.DISABLED
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState.ENABLED
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState.LOADING
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device.DESKTOP
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device.MOBILE_DEVICE
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device.TABLET_DEVICE
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.LinkClickDetailed
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.LoadingState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.BasicInformationItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.EmptyLinksClickedList
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.EmptyViewedChart
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.LinkClickDetailedItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.LinkClicksFooter
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.LinkClicksHeader
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.LinkUnavailable
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.SecondaryStatisticsItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.SelectedStatisticsItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.SmallerChartPlanType
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.StatisticsLoadingErrorItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.StatisticsLoadingItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.StatisticsType
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.ViewedChartItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState.MainLoading
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState.MainLoadingError
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState.TrackableLinkData
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.getActiveState
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import com.garrarix.library.utils.formatLinkTime
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

import io.github.aakira.napier.Napier

import java.util.Locale

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

/**
 * trackableLinkId fixes the link for the whole lifetime of the view model: every load, poll,
 * toggle and statistics flow uses it, while delete takes its id as an argument.
 */
class TrackableLinkDetailsViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    internal val repository: TrackableLinkDetailsRepository,
    private val trackableLinkId: String,
    internal val strings: Strings
) : ViewModel(),
    EventsDispatcherOwner<TrackableLinkDetailsViewModel.EventsListener> {

    /**
     * Supplies every user-facing text the view model emits. The functions build texts around a
     * flipbook or link name, and totalViews combines a total with a count of new visits.
     */
    interface Strings {
        val connectionErrorTitle: StringDesc
        val connectionErrorText: StringDesc
        val limitsExceedErrorTitle: StringDesc
        val limitsExceedErrorText: StringDesc
        val serverErrorTitle: StringDesc
        val detailsServerErrorText: StringDesc
        val statisticServerErrorText: StringDesc

        fun deletedFlipbookText(name: String): StringDesc
        fun deletedLinkText(name: String): StringDesc
        val unsupportedStaticVersionText: StringDesc
        fun totalViews(total: Int, newViews: Int): StringDesc

        val deletedFlipbookTitle: StringDesc
        val deletedLinkTitle: StringDesc

        val smallerPlanTitle: StringDesc
        val smallerPlanText: StringDesc
        val smallerPlanButtonText: StringDesc

        val enableInternetConnectionErrorText: StringDesc
        val disableInternetConnectionErrorText: StringDesc
        val enabledToastText: StringDesc
        val disabledToastText: StringDesc

        val cantOpenFlipbookTitle: StringDesc
        val attemptToOpenFailedAlertInternet: StringDesc
        val attemptToOpenFailedAlertServer: StringDesc
        val attemptToUpdateFailedAlertInternet: StringDesc
        val attemptToUpdateFailedAlertServer: StringDesc

        val deletingErrorErrorPopupText: StringDesc

        val connectionErrorPopupTitle: StringDesc
        val serverErrorPopupText: StringDesc
        val serverErrorPopupTitle: StringDesc

        val upgradePlanButton: StringDesc
    }

    /**
     * Navigation and feedback calls sent through eventsDispatcher. routeBackWithPopup is used for
     * every not-found case, and routeToAuth follows a logout after an invalid persistent token.
     */
    interface EventsListener {
        fun routeBackWithSuccess()
        fun routeBackWithPopup(title: StringDesc, message: StringDesc)
        fun routeToAuth()
        fun routeToFlipbook(flipbookId: String, flipbookPageId: String?)
        fun showToast(text: StringDesc)
        fun routeToReplicateLink(hash: String, linkName: String, linkId: String)
        fun showUpgradePopup(title: StringDesc, message: StringDesc, url: String)
        fun showErrorAlert(title: StringDesc, message: StringDesc)
    }

    /**
     * Visit counters kept by initActiveState. totalVisits is the last total that triggered a
     * mark-as-viewed, isNotViewed is true when that total was made up only of new visits, and
     * allNewVisits sums the new visits from triggers where it was false. getTotalViewsText reads
     * the last two.
     */
    private var totalVisits = 0
    private var isNotViewed = false
    private var allNewVisits = 0
    /**
     * Id of the flipbook whose download is in progress; openFlipbook sets it and
     * cancelOpeningFlipbook clears it after a repository cancel.
     */
    internal var openingFlipbookId: String? = null
    /**
     * Written each time a non-null link is turned into items. Error popups use trackableLinkName,
     * and openFlipbook shows flipbookName as the download progress name.
     */
    internal var trackableLinkName: String? = null
    internal var flipbookName: String? = null
    /**
     * Set by the same rendering; while it is null, openFlipbook returns without doing anything.
     */
    private var flipbookId: String? = null
    var shouldShowOfflinePopup = true
    /**
     * Download collection jobs keyed by flipbook id. openFlipbook cancels the previous job for the
     * same id before storing a new one, and cancelOpeningFlipbook cancels them all without
     * removing them.
     */
    internal var openingFlipbookJobs: MutableMap<String, Job> = mutableMapOf()

    /**
     * Analytics load state. It only decides what is shown when the statistics flow holds no value,
     * where it gives a loading or error item. It starts as Loading, so the first render shows the
     * loading item.
     */
    private val analyticsState: MutableStateFlow<LoadingState> = MutableStateFlow(LoadingState.Loading)
    /**
     * Main link load state, read only when no link is held: Loading gives MainLoading, Error gives
     * MainLoadingError, and anything else gives an empty item list.
     */
    private val viewModelState: MutableStateFlow<LoadingState> = MutableStateFlow(LoadingState.Nothing)
    /**
     * Selected statistics tab, PAGES_VIEWED by default; changeStatisticTypeTo changes it.
     */
    private val statisticTypeSelected = MutableStateFlow(TrackableLinkDetailItem.StatisticsType.PAGES_VIEWED)
    /**
     * Toggle state for the link item. It is null until initActiveState seeds it from the first
     * non-null link, and after that only changeTrackableLinkState writes it, so later link
     * emissions no longer change the shown state.
     */
    private val activeState: MutableStateFlow<ActiveState?> = MutableStateFlow(null)

    // A missing link in a later emission keeps the last known one
    private val trackableLinkFlow = repository.getTrackableLinkFlow(trackableLinkId)
        .runningReduce { previous, current -> current ?: previous }
    /**
     * The reduction's first emission passes through unchanged, so this stays null until the
     * repository first yields a link. loadStatisticInfo and the polling loop read the flipbook id
     * from its current value.
     */
    var trackableLink: LiveData<TrackableLink?> = trackableLinkFlow.asLiveData(viewModelScope, null)

    /**
     * Statistics snapshot for this link; while it is null, the analytics state chooses between a
     * loading item and an error item.
     */
    private val statistics = repository.getTrackableLinkStatisticsFlow(trackableLinkId)
    /**
     * Name of the flipbook being opened. It is non-null while a download is in progress and is
     * cleared by cancelOpeningFlipbook.
     */
    internal val _downloadingFlipbookName = MutableLiveData<String?>(null)
    val downloadingFlipbookName: LiveData<String?> = _downloadingFlipbookName.readOnly()
    /**
     * Delegates to the repository on every read, so no value is kept here.
     */
    val currentUserPlan: String
        get() = repository.currentUserPlan

    /**
     * Starts true. Each render of a non-null link sets it to true and then false; while no link is
     * held it keeps its last value.
     */
    private val _isLoading = MutableLiveData(true)
    val isLoading: LiveData<Boolean> = _isLoading.readOnly()

    /**
     * Shows false until the repository flow emits.
     */
    val isUnderMaintenance: LiveData<Boolean> = repository.isUnderMaintenance
        .asLiveData(viewModelScope, false)

    /**
     * load starts the first fetch and the polling loop; initActiveState starts the watcher that
     * seeds the toggle and marks new visits.
     */
    init {
        load()
        initActiveState()
    }

    /**
     * The lambda receives the link, statistics, analytics state, main-load state, selected tab and
     * toggle state, in that order. With a link, the items are the link and flipbook rows, then
     * either an unavailable notice or the statistics section followed by the basic information
     * row.
     */
    val trackableLinkDetailsState: LiveData<TrackableLinkDetailsState?> =
        trackableLinkFlow.combine(statistics, analyticsState, viewModelState, statisticTypeSelected, activeState) { trackableLink, statisticsState, analyticsState, mainInfoState, statisticTypeSelected, activeState ->
            if (trackableLink != null) {

                _isLoading.value = true

                val items = mutableListOf<TrackableLinkDetailItem>()

                // A toggle set by the user or by the watcher takes precedence over the state
                // derived from the link itself.
                val state = activeState ?: getActiveState(trackableLink)
                items.addAll(
                    listOf(
                        TrackableLinkItem(
                            trackableLinkId = trackableLinkId,
                            trackableLinkName = trackableLink.trackableLinkName,
                            state = state
                        ),
                        FlipbookItem(
                            flipbookName = trackableLink.flipbookName,
                            coverUrl = trackableLink.coverUrl,
                            flipbookHash = trackableLink.flipbookHash,
                            canOpenFlipbook = !trackableLink.isUnavailable
                        )
                    )
                )
                // Kept for use outside the render: error popups, openFlipbook and its progress
                // name.
                this.trackableLinkName = trackableLink.trackableLinkName
                this.flipbookName = trackableLink.flipbookName
                this.flipbookId = trackableLink.flipbookId

                if (trackableLink.isUnavailable) {
                    items.add(
                        LinkUnavailable(trackableLink.flipbookName)
                    )
                } else {
                    // A statistics snapshot flagged as small plan replaces the whole statistics
                    // section with the upgrade item, so the tab, chart and device rows are left
                    // out.
                    if (statisticsState?.smallPlanError == true) {
                        items.add(
                            SmallerChartPlanType(
                                smallerPlanTitle = strings.smallerPlanTitle,
                                smallerPlanText = strings.smallerPlanText,
                                smallerPlanButtonText = strings.smallerPlanButtonText,
                                subscriptionsLink = repository.subscriptionUrl
                            )
                        )
                    } else if (statisticsState != null) {
                        // Counts only pages with a nonzero view duration: durations of 0.0, 3.5
                        // and 1.2 give 2.
                        val pageViewsNumber = statisticsState.pageViewsTime.count { it.viewDuration != 0.0 }
                        // The tab header carries both counts whichever tab is selected.
                        val linkClicksDetailedCount = statisticsState.linkClicksDetailed.count()
                        items.add(
                            SelectedStatisticsItem(
                                statisticsType = statisticTypeSelected,
                                pageViewsNumber = pageViewsNumber,
                                linkClicksDetailedNumber = linkClicksDetailedCount
                            )
                        )
                        // The chart needs at least one page with a nonzero duration; a list whose
                        // durations are all zero gets the empty chart with the link URL.
                        when (statisticTypeSelected) {
                            StatisticsType.PAGES_VIEWED -> if (statisticsState.pageViewsTime.any { it.viewDuration != 0.0 }) {
                                items.add(
                                    ViewedChartItem(
                                        pages = statisticsState.pageViewsTime
                                    )
                                )
                            }
                            else {
                                items.add(
                                    EmptyViewedChart(
                                        linkUrl = trackableLink.linkUrl
                                    )
                                )
                            }

                            // A non-empty click list is wrapped in a header and a footer, with its
                            // rows ordered by createComparatorForLinkClicks.
                            StatisticsType.LINKS_CLICKED -> if (statisticsState.linkClicksDetailed.isEmpty()) {
                                items.add(
                                    EmptyLinksClickedList
                                )
                            }
                            else {
                               items.add(
                                   LinkClicksHeader
                               )

                                statisticsState.linkClicksDetailed
                                    .sortedWith(createComparatorForLinkClicks())
                                    .map { LinkClickDetailedItem(linkClickDetailed = it) }
                                    .let { items.addAll(it) }

                                items.add(
                                    LinkClicksFooter
                                )
                            }
                        }

                        val pageLinksClicks = statisticsState.pageLinksClicks

                        // Devices come in a fixed order (desktop, mobile, tablet), and a null
                        // click summary counts as zero for each. Counts of desktop 0, mobile 3 and
                        // tablet 1 give MOBILE_DEVICE then TABLET_DEVICE.
                        val devices = mutableListOf<Device>().apply {
                            if ((pageLinksClicks?.desktop ?: 0) > 0) {
                                add(DESKTOP)
                            }
                            if ((pageLinksClicks?.mobile ?: 0) > 0) {
                                add(MOBILE_DEVICE)
                            }
                            if ((pageLinksClicks?.tablet ?: 0) > 0) {
                                add(TABLET_DEVICE)
                            }
                        }

                        val isDownloadButtonVisible =
                            (pageLinksClicks?.download ?: 0) > 0

                        // The secondary row is hidden only when a summary is present and all four
                        // of its counts are zero. A null summary still shows the row, with no
                        // devices and no download button.
                        val shouldHideSecondaryStatistics = pageLinksClicks != null &&
                                pageLinksClicks.download == 0 &&
                                pageLinksClicks.tablet == 0 &&
                                pageLinksClicks.mobile == 0 &&
                                pageLinksClicks.desktop == 0

                        if (!shouldHideSecondaryStatistics) {
                            items.add(
                                SecondaryStatisticsItem(
                                    devices = devices,
                                    isDownloadButtonVisible = isDownloadButtonVisible
                                )
                            )
                        }
                    } else if (analyticsState is LoadingState.Loading) {
                        // Reached only when the statistics flow holds no value; the SmallPlan and
                        // Nothing analytics states add no item here.
                        items.add(StatisticsLoadingItem)
                    } else if (analyticsState is LoadingState.Error) {
                        items.add(StatisticsLoadingErrorItem(errorData = analyticsState.value))
                    }
                    // Added for every available link, after whichever statistics item was chosen.
                    // Missing dates become the placeholder, and a missing total time is passed as
                    // 0.0.
                    items.add(
                        BasicInformationItem(
                            withNotifications = trackableLink.notifications,
                            createdAtUtc = toLinkDateTimeFormat(trackableLink.createdAtUtc),
                            activeTime = formatLinkTime(trackableLink.totalSeconds ?: 0.0, 0),
                            totalVisits = getTotalViewsText(trackableLink.totalVisits),
                            lastVisitDateTime = toLinkDateTimeFormat(trackableLink.lastVisitDateTime),
                            disableOn = trackableLink.disableOn,
                            trackableLinkName = trackableLink.trackableLinkName,
                            trackableLinkId = trackableLinkId,
                            flipbookHash = trackableLink.flipbookHash
                        )
                    )
                }
                _isLoading.value = false
                TrackableLinkData(items)
            } else {
                // Without a link, the main-load state picks the screen. After a not-found in
                // loadMainInfo the state stays Loading, so MainLoading remains while the popup
                // routes back.
                when (mainInfoState) {
                    is LoadingState.Loading -> MainLoading
                    is LoadingState.Error -> MainLoadingError(mainInfoState.value)
                    else -> TrackableLinkData(emptyList())
                }
            }
        }.asLiveData(viewModelScope, null)

    /**
     * This is a separate collection of the statistics flow. Null statistics give null.
     */
    var pulledAtUtc: LiveData<StringDesc?> = repository
        .getTrackableLinkStatisticsFlow(trackableLinkId)
        .map { statistics -> statistics?.pulledAtUtc }
        .asLiveData(viewModelScope, null)

    fun refresh() {
        load()
    }

    /**
     * Marks analytics as loading at once. It then loads the link before its analytics in one
     * coroutine, so loadStatisticInfo can read a flipbook id once the link is held. The polling
     * loop started at the end runs in its own coroutine and begins only after its first delay.
     */
    private fun load() {
        analyticsState.value = LoadingState.Loading
        viewModelScope.launch {
            loadMainInfo()
            loadStatisticInfo()
        }

        updateStatisticsInfo()
    }

    /**
     * Collects the link flow for the lifetime of the view model; null emissions are skipped.
     */
    private fun initActiveState() {
        trackableLinkFlow
            .onEach { trackableLink ->
                if (trackableLink != null) {
                    // Feeds the polling loop, which reloads analytics whenever this value differs
                    // from the last one it handled.
                    linkLastVisit = trackableLink.lastVisitDateTime

                    if (activeState.value == null) {
                        activeState.value = getActiveState(trackableLink)
                    }

                    // Acts only when there are new visits and the total differs from the last
                    // handled total, so a repeated emission does not mark again. Example: a first
                    // total of 5 with 5 new sets isNotViewed and leaves allNewVisits at 0, so the
                    // total reads 5. A later total of 8 with 3 new adds 3, so totalViews(8, 3) is
                    // shown.
                    if (trackableLink.newVisits != 0 && trackableLink.totalVisits != totalVisits) {
                        totalVisits = trackableLink.totalVisits
                        isNotViewed = trackableLink.totalVisits == trackableLink.newVisits
                        if (!isNotViewed) {
                            allNewVisits += trackableLink.newVisits
                        }
                        // Runs in its own coroutine, so the watcher does not wait for it.
                        markStatisticsViewed()
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun changeStatisticTypeTo(statisticsType: StatisticsType) {
        statisticTypeSelected.value = statisticsType
    }

    /**
     * Network and server failures set error states with different texts. Success leaves the state
     * at Loading, because a held link then drives the screen.
     */
    private suspend fun loadMainInfo() {
        viewModelState.value = LoadingState.Loading
        try {
            repository.loadTrackableLink(trackableLinkId)
        } catch (e: TrackableLinkNotFoundException) {
            eventsDispatcher.dispatchEvent { routeBackWithPopup(strings.deletedLinkTitle, strings.deletedLinkText(trackableLinkName ?: "")) }
        } catch (e: Throwable) {
            viewModelState.value = if (e.isNetworkConnectionError())
                LoadingState.Error(ErrorData(strings.connectionErrorTitle, strings.connectionErrorText))
            else LoadingState.Error(ErrorData(strings.serverErrorTitle, strings.detailsServerErrorText))
        }
    }

    private var linkLastVisit: DateTime? = null
    private var lastVisitDate: DateTime? = null

    /**
     * Tells the repository the visits were seen, then refreshes the link list. Failures are only
     * logged, and the counters above are not rolled back.
     */
    private fun markStatisticsViewed() {
        viewModelScope.launch {
            try {
                repository.markStatisticsAsViewed(trackableLinkId)
                repository.refreshTrackableLinkList()
            } catch (e: Throwable) {
                Napier.d("Marking statistics as viewed", throwable = e)
            }
        }
    }

    /**
     * SmallPlanException becomes a SmallPlan state, which adds no item to the rendered list;
     * network and server failures become error items with their own texts. Success leaves the
     * state at Loading, and a non-null statistics snapshot, which is checked first, then decides
     * the section.
     */
    private suspend fun loadStatisticInfo() {
        analyticsState.value = LoadingState.Loading
        try {
            val hash = trackableLink.value?.flipbookId ?: ""
            repository.loadTrackableLinkAnalytics(trackableLinkId, hash)
        } catch (e: Throwable) {
            analyticsState.value = when {
                e is SmallPlanException -> LoadingState.SmallPlan(e.subscriptionLink)
                e.isNetworkConnectionError() -> LoadingState.Error(
                    ErrorData(
                        strings.connectionErrorTitle,
                        strings.connectionErrorText
                    )
                )
                else -> LoadingState.Error(ErrorData(strings.serverErrorTitle, strings.statisticServerErrorText))
            }
        }
    }

    /**
     * Polling loop: it waits UPDATE_INFO_DELAY before the first pass and between passes, reloading
     * the link each time. A not-found link is reported to the repository, and the screen routes
     * back after DELETED_LINK_EVENT_DELAY while the loop keeps going. Any other failure is logged
     * and cancels this coroutine, so the next delay throws and polling stops until load runs
     * again.
     */
    private fun updateStatisticsInfo() {
        viewModelScope.launch {
            delay(UPDATE_INFO_DELAY)
            while (isActive) {
                try {
                    repository.loadTrackableLink(trackableLinkId)

                    // Analytics are reloaded only after a new visit
                    if (linkLastVisit != lastVisitDate) {
                        // Both values start null, so a link that has never been visited skips the
                        // analytics reload. The first poll after the watcher records a visit time
                        // reloads once, and later polls reload only when that time changes again.
                        lastVisitDate = linkLastVisit

                        val flipbookId = trackableLink.value?.flipbookId ?: ""
                        repository.loadTrackableLinkAnalytics(trackableLinkId, flipbookId)
                    }
                } catch (e: TrackableLinkNotFoundException) {
                    repository.notifyTrackableLinkDeleted(trackableLinkId)
                    delay(DELETED_LINK_EVENT_DELAY)
                    eventsDispatcher.dispatchEvent { routeBackWithPopup(strings.deletedLinkTitle, strings.deletedLinkText(trackableLinkName ?: "")) }
                } catch (e: Throwable) {
                    Napier.d("Error updating statistics", throwable = e)
                    cancel()
                }

                delay(UPDATE_INFO_DELAY)
            }
        }
    }

    /**
     * Reloads only the analytics, with no main reload and no new polling loop.
     */
    fun retryStatistic() {
        viewModelScope.launch {
            loadStatisticInfo()
        }
    }

    fun retryMain() {
        load()
    }

    fun enable() {
        changeTrackableLinkState(true)
    }

    fun disable() {
        changeTrackableLinkState(false)
    }

    /**
     * Shows LOADING at once, then on success sets the confirmed state and shows a toast. On
     * failure the toggle returns to the opposite of the requested state. Then not-found routes
     * back, an invalid persistent token logs out before routing to auth, and other errors show
     * either a connection alert whose text depends on the direction or a server alert.
     */
    private fun changeTrackableLinkState(isDesiredStateEnabled: Boolean) {
        viewModelScope.launch {
            activeState.value = LOADING
            try {
                if (isDesiredStateEnabled) {
                    repository.enableTrackableLink(trackableLinkId)
                    activeState.value = ENABLED
                    eventsDispatcher.dispatchEvent { showToast(strings.enabledToastText) }
                } else {
                    repository.disableTrackableLink(trackableLinkId)
                    activeState.value = DISABLED
                    eventsDispatcher.dispatchEvent { showToast(strings.disabledToastText) }
                }
            } catch (e: Throwable) {
                activeState.value = if (isDesiredStateEnabled) DISABLED else ENABLED
                when (e) {
                    is TrackableLinkNotFoundException ->
                        eventsDispatcher.dispatchEvent { routeBackWithPopup(strings.deletedLinkTitle, strings.deletedLinkText(trackableLinkName ?: "")) }
                    is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    else -> {
                        if (e.isNetworkConnectionError()) {
                            val errorMessage =
                                if (isDesiredStateEnabled) strings.enableInternetConnectionErrorText
                                else strings.disableInternetConnectionErrorText

                            eventsDispatcher.dispatchEvent {
                                showErrorAlert(
                                    message = errorMessage,
                                    title = strings.connectionErrorPopupTitle
                                )
                            }
                        } else {
                            eventsDispatcher.dispatchEvent {
                                showErrorAlert(
                                    message = strings.serverErrorPopupText,
                                    title = strings.serverErrorPopupTitle
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the link with the given id, which is not necessarily the one this view model shows.
     * The not-found and token handling matches the toggle, and both alert variants reuse the
     * deleting error text under different titles.
     */
    fun delete(id: String) {
        viewModelScope.launch {
            try {
                repository.deleteTrackableLink(id)
                eventsDispatcher.dispatchEvent { routeBackWithSuccess() }
            } catch (e: Throwable) {
                Napier.e("Error caught deleting", throwable = e)

                when (e) {
                    is TrackableLinkNotFoundException -> {
                        eventsDispatcher.dispatchEvent { routeBackWithPopup(strings.deletedLinkTitle, strings.deletedLinkText(trackableLinkName ?: "")) }
                    }
                    is InvalidPersistentTokenException -> {
                        repository.logout()
                        eventsDispatcher.dispatchEvent { routeToAuth() }
                    }
                    else -> {
                        if (e.isNetworkConnectionError()) {
                            eventsDispatcher.dispatchEvent { showErrorAlert(strings.connectionErrorPopupTitle, strings.deletingErrorErrorPopupText) }
                        } else {
                            eventsDispatcher.dispatchEvent { showErrorAlert(strings.serverErrorPopupTitle, strings.deletingErrorErrorPopupText) }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null date gives the placeholder. Otherwise the instant is shifted to the local offset,
     * formatted with DATE_TIME_PATTERN, and followed by a space and the am/pm marker uppercased
     * with the root locale.
     */
    private fun toLinkDateTimeFormat(date: DateTime?): String {
        return if (date == null) EMPTY_PLACEHOLDER else {
            val dateText = toTimeOffset(date).format(DATE_TIME_PATTERN)
            val dayTimeText = toTimeOffset(date).format(" a").uppercase(Locale.ROOT)
            dateText + dayTimeText
        }
    }

    /**
     * The offset is looked up for the given date, so a daylight saving change comes from that
     * date, not from the current time.
     */
    private fun toTimeOffset(date: DateTime): DateTimeTz = date.toOffset(TimezoneOffset.local(date))

    /**
     * Zero always reads as 0. Otherwise the combined text is used only when new visits have been
     * summed and the last handled total was not made up only of new visits; in every other case
     * the plain count is shown.
     */
    private fun getTotalViewsText(totalVisits: Int): StringDesc {
        return when {
            totalVisits == 0 -> "0".desc()
            allNewVisits != 0 && !isNotViewed -> strings.totalViews(totalVisits, allNewVisits)
            else -> totalVisits.toString().desc()
        }
    }

    /**
     * Clears the progress name first and cancels every stored download job. Only when an id is
     * held does it ask the repository to cancel that download, then it forgets the id.
     */
    fun cancelOpeningFlipbook() {
        _downloadingFlipbookName.value = null
        openingFlipbookJobs.values.forEach { it.cancel() }
        openingFlipbookId?.let { id ->
            repository.cancelFlipbookDownloading(id)
            openingFlipbookId = null
        }
    }

    /**
     * The progress name and openingFlipbookId are set before the availability check, so
     * cancelOpeningFlipbook can undo them in either branch. An unavailable flipbook is cancelled,
     * deleted through the repository, announced by a toast and followed by a main reload.
     */
    fun openFlipbook(flipbookPageId: String?) {
        val flipbookId = flipbookId ?: return
        viewModelScope.launch {
            openingFlipbookJobs[flipbookId]?.cancel()
            _downloadingFlipbookName.value = flipbookName
            openingFlipbookId = flipbookId
            if (repository.checkFlipbookAvailable(flipbookId)) {
                // Errors show their popup; a downloaded flipbook clears the progress name and routes
                // to the flipbook.
                val stateHandler = OpenFlipbookStateHandler(this@TrackableLinkDetailsViewModel, flipbookId, flipbookPageId)
                // Stored under the flipbook id so that a later open or cancel can stop this
                // collection.
                openingFlipbookJobs[flipbookId] = repository.downloadFlipbook(flipbookId)
                    .onEach { stateHandler.handle(it) }
                    .launchIn(viewModelScope)
            } else {
                cancelOpeningFlipbook()
                repository.deleteFlipbook(flipbookId)
                eventsDispatcher.dispatchEvent { showToast(strings.cantOpenFlipbookTitle) }
                loadMainInfo()
            }
        }
    }

    fun replicateTrackableLink(
        hash: String,
        linkName: String,
        linkId: String
    ) {
        // Only forwards the three values to the listener, with no repository call.
        eventsDispatcher.dispatchEvent { routeToReplicateLink(hash, linkName, linkId) }
    }

    // Most clicked first, then by page number, then by page range start and end
    private fun createComparatorForLinkClicks(): Comparator<LinkClickDetailed> {
        return Comparator { first, second ->
            val clickCountOrder = -compareValues(first.clickCount, second.clickCount)
            if (clickCountOrder != 0) return@Comparator clickCountOrder

            val firstPageNumber = first.page?.toIntOrNull()
            val secondPageNumber = second.page?.toIntOrNull()
            // Applies only when both pages parse as whole numbers, so page 9 comes before page 10.
            // A range such as 2-3 does not parse, so such a pair falls through to the range
            // checks.
            val pageNumberOrder =
                if (firstPageNumber != null && secondPageNumber != null) compareValues(firstPageNumber, secondPageNumber)
                else 0
            if (pageNumberOrder != 0) return@Comparator pageNumberOrder

            // Compares the parts before the dash; compareValues places a null, from a page that is
            // missing or not numeric, before any number.
            val rangeStartOrder = compareValues(
                first.page?.substringBefore('-')?.toIntOrNull(),
                second.page?.substringBefore('-')?.toIntOrNull()
            )
            // The end defaults to 0 when there is no dash, so with equal clicks page 2 sorts
            // before range 2-3: the starts 2 and 2 tie, and the ends 0 and 3 decide.
            if (rangeStartOrder != 0) rangeStartOrder
            else compareValues(
                first.page?.substringAfter('-', "0")?.toIntOrNull(),
                second.page?.substringAfter('-', "0")?.toIntOrNull()
            )
        }
    }

    companion object {
        /**
         * Milliseconds between reporting a deleted link to the repository and routing back.
         */
        const val DELETED_LINK_EVENT_DELAY = 700L
        /**
         * Milliseconds before the first poll and between polls.
         */
        const val UPDATE_INFO_DELAY = 10_000L
        /**
         * klock pattern for the date and time; the am/pm marker is formatted separately and
         * uppercased.
         */
        const val DATE_TIME_PATTERN = "EEE, MMM d, yyyy h:mm"
        /**
         * Shown in place of a missing date.
         */
        private const val EMPTY_PLACEHOLDER = "—"
    }
}
