/*
 * Renders the trackable links screen by observing view model and caller LiveData as Compose state
 * and picking one content block from the current TrackableLinksState: a progress view, an error
 * screen, the route to the flipbook, an empty-search screen, or a grouped or ungrouped list.
 * Remembered flags carry state across recompositions. They decide when a silent background refresh
 * runs, hold a two-second progress view before the flipbook route appears, and track whether the
 * search bar replaces the app bar. Row actions are wrapped in handler objects that also receive
 * the current connection status, the context and the alert-dialog callback. Toasts hide themselves
 * after three seconds and are shown at the bottom with the maintenance and offline banners.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.feature.trackableLinks.errors.GoToFlipbookScreen
import com.garrarix.library.compose.feature.trackableLinks.errors.TrackableLinkErrorScreen
import com.garrarix.library.compose.feature.trackableLinks.list.GroupedLinkList
import com.garrarix.library.compose.feature.trackableLinks.list.UnGroupedLinkList
import com.garrarix.library.compose.feature.trackableLinks.search.TrackableLinkEmptySearchScreen
import com.garrarix.library.compose.utils.ConnectionState
import com.garrarix.library.compose.utils.OnLifecycleEvent
import com.garrarix.library.compose.utils.connectionState
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.MaintenanceBanner
import com.garrarix.library.compose.view.OfflineModeBanner
import com.garrarix.library.compose.view.ProgressView
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import dev.icerock.moko.mvvm.livedata.LiveData
import kotlinx.coroutines.delay

/**
 * Composable entry point for the screen. The caller owns the sort, order, toast, focus, keyboard
 * and alert LiveData, and turns the lambda parameters into navigation, sharing, copying and
 * dialogs. The view model supplies the list state, the paging state, the search text and the
 * maintenance flag.
 */
@Composable
fun TrackableLinkScreen(
    viewModel: TrackableLinksViewModel,
    keyboardHeight: LiveData<Float>,
    clearFocus: LiveData<Boolean>,
    elementCountOnScreen: Int,
    sortedBy: LiveData<String>,
    orderBy: LiveData<String>,
    showToast: LiveData<Boolean>,
    toastText: LiveData<String>,
    alertData: LiveData<AlertDialogData?>,
    onItemLinkClick: (String, String, String) -> Unit,
    onSortButtonClick: () -> Unit,
    onGoToFlipbookClick: () -> Unit,
    onMenuButtonClick: (Boolean, Boolean, TrackableLinkActionListener) -> Unit,
    onOpenSettingScreen: (String, String, String, Boolean) -> Unit,
    onShareClick: (String, String) -> Unit,
    onCopyLinkClick: (String) -> Unit,
    onHideToast: () -> Unit,
    onShowAlertDialog: (AlertDialogData?) -> Unit,

    ) {
    val context = LocalContext.current
    val nextLoadingValue = viewModel.nextLoadingState.observeAsState()
    val currentTrackableLinkState = viewModel.trackableLinksState.observeAsState()
    val searchText = viewModel.searchText.observeAsState()
    val isMaintenance = viewModel.isUnderMaintenance.observeAsState()
    val sortedByValue = sortedBy.observeAsState()
    val ordersByValue = orderBy.observeAsState()
    val clearFocusValue = clearFocus.observeAsState()
    val toastTextValue = toastText.observeAsState()
    val showToastValue = showToast.observeAsState()
    val keyboardHeightValue = keyboardHeight.observeAsState()
    val alertDataValue = alertData.observeAsState()
    // Read again on every recomposition and passed by value into each handler, so a handler holds
    // the connection status from the composition that created it.
    val isOnline = connectionState().value == ConnectionState.Available
    // Computed only on first composition: if the view model already holds a non-blank query, the
    // screen opens with the search bar showing instead of the app bar.
    val isSearchEnabled = remember { mutableStateOf(searchText.value.isNullOrBlank().not()) }
    // Starts from the view model's flag and is passed to OfflinePopupDismiss together with the
    // view model, so the dismiss handler can hide the banner through this holder.
    val showPopUp = remember { mutableStateOf(viewModel.shouldShowOfflinePopup) }
    // False means the empty-without-search case shows a progress view instead of
    // GoToFlipbookScreen; the effect keyed on it flips it back to true after two seconds.
    val isShowRouteState = remember { mutableStateOf(true) }
    val needSilentUpdate = remember { mutableStateOf(true) }
    // Set once a MainLoading state is seen and never cleared here. It blocks the silent refreshes
    // and gates whether MainLoadingError shows anything.
    val wasMainLoading = remember { mutableStateOf(false) }
    val isOfflineModeBannerHidden = remember { mutableStateOf(false) }
    val isShowBorder = remember { mutableStateOf(true) }
    val totalCount = remember { mutableStateOf(0) }
    // Requires keyboardHeight to already hold a value, because of the non-null assertion. Worked
    // example: a height of 300 gives 300 − 62 = 238dp of bottom padding, while a height of 40
    // gives −22, which is clamped to 0dp.
    val bottomPadding = maxOf(keyboardHeightValue.value!!.dp - 62.dp, 0.dp)

    // Data that arrived without a main loading pass is refreshed once in the background
    LaunchedEffect(currentTrackableLinkState.value) {
        // The LaunchedEffect restarts on each new state value, so this check runs once per state
        // change rather than on every recomposition.
        if (currentTrackableLinkState.value is TrackableLinksState.MainLoading) {
            wasMainLoading.value = true
        }
        // needSilentUpdate becomes false after the first refresh, so a refresh(true) that emits
        // fresh TrackableLinksData does not trigger another refresh and start a loop.
        if (currentTrackableLinkState.value is TrackableLinksState.TrackableLinksData &&
            !wasMainLoading.value &&
            needSilentUpdate.value
        ) {
            viewModel.refresh(true)
            needSilentUpdate.value = false
        }
    }

    // Runs on every resume, unlike the one-shot effect above. It also clears needSilentUpdate, so
    // a resume that lands before the data effect fires stops that effect from refreshing a second
    // time.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME &&
            currentTrackableLinkState.value is TrackableLinksState.TrackableLinksData &&
            !wasMainLoading.value
        ) {
            viewModel.refresh(true)
            needSilentUpdate.value = false
        }
    }

    // Keyed on the toast flag: if the flag changes within the three seconds, the pending delay is
    // cancelled and onHideToast is not called for the old toast.
    LaunchedEffect(showToastValue.value) {
        if (showToastValue.value == true) {
            delay(3000)
            onHideToast()
        }
    }

    // The refresh fires only when isOfflineModeBannerHidden turns true. Nothing here resets it, so
    // later dismissals do not refresh again.
    LaunchedEffect(isOfflineModeBannerHidden.value) {
        if (isOfflineModeBannerHidden.value) {
            viewModel.refresh(true)
        }
    }

    // Keyed on the negated flag, so the effect restarts each time the flag flips; the delay runs
    // only when the flag has just become false.
    LaunchedEffect(!isShowRouteState.value) {
        if (isShowRouteState.value.not()) {
            delay(2000)
            isShowRouteState.value = true
        }
    }
    // On resume with no active query, the search is reset and the two-second progress hold starts
    // again, so an empty list does not jump straight to the flipbook route.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            if (viewModel.searchText.value.isNullOrEmpty()) {
                isShowRouteState.value = false
                viewModel.searchText.value = ""
                isSearchEnabled.value = false
            }
        }
    }

    // Intercepts system back only while search is open. It clears the query, closes the search bar
    // and starts the same two-second progress hold as a resume.
    BackHandler(isSearchEnabled.value) {
        viewModel.searchText.value = ""
        isShowRouteState.value = false
        isSearchEnabled.value = false
    }


    // The dialog is composed outside the Scaffold whenever alertData is non-null; it disappears
    // only when the caller sets alertData back to null.
    alertDataValue.value?.let { data ->
        CustomAlertDialog(
            modifier = Modifier.width(280.dp),
            data = data
        )
    }


    // The two ButtonsAnimatedVisibility blocks use opposite conditions, so one of the app bar and
    // the search bar is visible at a time while the other animates out.
    Scaffold(
        modifier = Modifier,
        topBar = {
            ButtonsAnimatedVisibility(
                isVisible = !isSearchEnabled.value
            ) {
                // Both bars receive the isSearchEnabled and isShowBorder holders themselves, not
                // their values, so they can switch the mode and the border that the list branches
                // also write.
                TrackableLinkAppBarContent(isSearchEnabled, isShowBorder)(this)
            }
            ButtonsAnimatedVisibility(
                isVisible = isSearchEnabled.value
            ) {
                // Also receives isShowRouteState so that closing or clearing the search from the
                // bar can start the progress hold before the flipbook route appears.
                TrackableLinkSearchBarContent(
                    searchText = searchText,
                    isShowBorder = isShowBorder,
                    isClearFocus = clearFocusValue,
                    viewModel = viewModel,
                    isShowRouteToFlipbook = isShowRouteState,
                    isSearchVisible = isSearchEnabled
                )(this)
            }
        },
        backgroundColor = colorWhite
    ) { innerPadding ->
        when (currentTrackableLinkState.value) {
            // Nothing and both loading states share one progress view, and its bottom padding
            // follows the keyboard.
            TrackableLinksState.MainLoading,
            TrackableLinksState.SearchLoading,
            TrackableLinksState.Nothing -> {
                ProgressView(
                    paddingBottom = bottomPadding
                )
            }

            is TrackableLinksState.SearchLoadingError -> {
                // The smart cast does not apply to the delegated state value, so the state is cast
                // again explicitly; the surrounding branch guarantees the cast succeeds.
                val state =
                    currentTrackableLinkState.value as TrackableLinksState.SearchLoadingError
                TrackableLinkErrorScreen(
                    modifier = Modifier
                        .fillMaxSize(),
                    title = state.error.title.toString(context),
                    message = state.error.message.toString(context),
                    paddingBottom = bottomPadding,
                    buttonText = stringResource(id = R.string.common_retry),
                    onButtonClick = RetryButtonAction(viewModel)
                )
            }

            is TrackableLinksState.MainLoadingError -> {
                val state =
                    currentTrackableLinkState.value as TrackableLinksState.MainLoadingError
                // A MainLoadingError renders nothing unless a MainLoading state was seen first, so
                // an error reported by a silent refresh leaves the screen blank instead of showing
                // a retry screen.
                if (wasMainLoading.value) {
                    TrackableLinkErrorScreen(
                        modifier = Modifier
                            .fillMaxSize(),
                        title = state.error.title.toString(context),
                        message = state.error.message.toString(context),
                        paddingBottom = bottomPadding,
                        buttonText = stringResource(id = R.string.common_retry),
                        onButtonClick = RetryRefreshAction(viewModel)
                    )
                }
            }

            is TrackableLinksState.TrackableLinksData -> {
                val state =
                    currentTrackableLinkState.value as TrackableLinksState.TrackableLinksData
                // This branch tests totalCount, while the empty-search branch below tests count();
                // with no query and a totalCount of 0 the user is sent toward the flipbook, or
                // sees progress during the two-second hold.
                if (viewModel.searchText.value.isNullOrEmpty() &&
                    state.trackableLinks.totalCount == 0
                ) {
                    if (!isShowRouteState.value) {
                        ProgressView(
                            paddingBottom = bottomPadding
                        )
                    } else {
                        GoToFlipbookScreen(
                            modifier = Modifier.fillMaxSize(),
                            paddingBottom = bottomPadding,
                            onButtonClick = onGoToFlipbookClick
                        )
                    }

                } else if (viewModel.searchText.value.isNullOrEmpty().not() &&
                    state.trackableLinks.count() == 0
                ) {
                    // Reached only while a query is present and count() returns 0.
                    TrackableLinkEmptySearchScreen(
                        modifier = Modifier.fillMaxSize(),
                        paddingBottom = bottomPadding
                    )
                } else {
                    // These writes happen during composition. totalCount, the border flag and
                    // setLoading(false) are reapplied on every recomposition of the list branch.
                    totalCount.value = state.trackableLinks.totalCount
                    Box(
                        modifier = Modifier
                            .padding(innerPadding)
                    ) {
                        // The two list variants are wired with parallel but separate handler
                        // classes: MenuButtonClickHandler, SettingScreenOpener and
                        // DeleteLinkDialogHandler for ungrouped lists, and
                        // TrackableLinkMenuHandler, SettingScreenOpenerAlt and
                        // DeleteLinkDialogHandlerAlt for grouped lists.
                        when (state.trackableLinks) {
                            is TrackableLinks.UngroupedLinks -> {
                                // Ungrouped lists turn the top-bar border on; the grouped branch
                                // below turns it off. The bars read this through the shared
                                // isShowBorder holder.
                                isShowBorder.value = true
                                viewModel.setLoading(false)
                                UnGroupedLinkList(
                                    viewModel = viewModel,
                                    links = (state.trackableLinks as? TrackableLinks.UngroupedLinks),
                                    nextLoadingState = nextLoadingValue.value,
                                    isSearchVisible = isSearchEnabled.value,
                                    sortByText = sortedByValue.value,
                                    orderByText = ordersByValue.value,
                                    paddingBottom = bottomPadding,
                                    elementCountOnScreen = elementCountOnScreen,
                                    onItemLinkClick = onItemLinkClick,
                                    onShowMenuClick = MenuButtonClickHandler(
                                        onMenuButtonClick = onMenuButtonClick,
                                        onShareClick = onShareClick,
                                        onCopyLinkClick = onCopyLinkClick,
                                        onOpenSettingScreen = onOpenSettingScreen,
                                        viewModel = viewModel,
                                        onShowAlertDialog = onShowAlertDialog,
                                        context = context,
                                        isConnected = isOnline
                                    ),
                                    onShareClick = onShareClick,
                                    onCopyLinkClick = onCopyLinkClick,
                                    onEditSettingClick =
                                    SettingScreenOpener(
                                        onOpenSettingScreen = onOpenSettingScreen,
                                        context = context,
                                        onShowAlertDialog = onShowAlertDialog,
                                        isConnected = isOnline
                                    ),
                                    onSortButtonClick = onSortButtonClick,
                                    onDeleteClick = DeleteLinkDialogHandler(
                                        onShowAlertDialog = onShowAlertDialog,
                                        context = context,
                                        isConnected = isOnline,
                                        viewModel = viewModel
                                    )
                                )
                            }

                            is TrackableLinks.GroupedLinks -> {
                                isShowBorder.value = false
                                viewModel.setLoading(false)
                                GroupedLinkList(
                                    viewModel = viewModel,
                                    links = (state.trackableLinks as? TrackableLinks.GroupedLinks),
                                    nextLoadingState = nextLoadingValue.value,
                                    isSearchVisible = isSearchEnabled.value,
                                    sortByText = sortedByValue.value,
                                    orderByText = ordersByValue.value,
                                    paddingBottom = bottomPadding,
                                    elementCountOnScreen = elementCountOnScreen,
                                    onItemLinkClick = onItemLinkClick,
                                    onShowMenuClick = TrackableLinkMenuHandler(
                                        onMenuButtonClick = onMenuButtonClick,
                                        onShareClick = onShareClick,
                                        onCopyLinkClick = onCopyLinkClick,
                                        onOpenSettingScreen = onOpenSettingScreen,
                                        viewModel = viewModel,
                                        onShowAlertDialog = onShowAlertDialog,
                                        context = context,
                                        isConnected = isOnline
                                    ),
                                    onShareClick = onShareClick,
                                    onCopyLinkClick = onCopyLinkClick,
                                    onEditSettingClick =
                                    SettingScreenOpenerAlt(
                                        onOpenSettingScreen = onOpenSettingScreen,
                                        context = context,
                                        onShowAlertDialog = onShowAlertDialog,
                                        isConnected = isOnline
                                    ),
                                    onSortButtonClick = onSortButtonClick,
                                    onDeleteClick = DeleteLinkDialogHandlerAlt(
                                        onShowAlertDialog = onShowAlertDialog,
                                        context = context,
                                        isConnected = isOnline,
                                        viewModel = viewModel
                                    )
                                )
                            }

                            else -> {}
                        }
                        // Aligned to the bottom of the Box, so the toast and banners overlay the
                        // end of the list instead of pushing it up.
                        Column(
                            modifier = Modifier.align(alignment = Alignment.BottomCenter),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Asserts that showToast holds a value. The content is built from the
                            // toastText state at the time it is shown.
                            DefaultAnimatedVisibility(
                                isVisible = showToastValue.value!!
                            ) {
                                LinkToastContent(toastTextValue)(this)
                            }
                            Box(
                                modifier = Modifier
                            ) {
                                // Also asserts that isUnderMaintenance holds a value. The
                                // maintenance and offline banners share one Box, so they are
                                // stacked over each other.
                                MaintenanceBanner(
                                    isMaintenance = isMaintenance.value!!,
                                    paddingBottom = bottomPadding
                                )
                                // The banner text is the list's lastPulledAtUtc formatted with the
                                // current context. Once the banner reports itself hidden, the
                                // toggle sets isOfflineModeBannerHidden, which triggers the
                                // refresh effect above.
                                OfflineModeBanner(
                                    text = state.trackableLinks.lastPulledAtUtc.toString(
                                        LocalContext.current
                                    ),
                                    showBanner = showPopUp.value,
                                    paddingBottom = bottomPadding,
                                    onCloseClick = OfflinePopupDismiss(viewModel, showPopUp),
                                    onVisibilityChanged = remember(isOfflineModeBannerHidden) {
                                        // Keying remember on the isOfflineModeBannerHidden holder
                                        // keeps one dismiss lambda across recompositions. This
                                        // gives the banner a stable callback.
                                        BannerVisibilityToggle(isOfflineModeBannerHidden)
                                    }
                                )
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
