/*
 * Renders the flipbook library screen as a Scaffold whose body switches on the view model's
 * FlipbooksState: a progress view while loading, error screens with retry, an empty or filled
 * search result, an empty-folder prompt, or the flipbook list with a toast and banners. LiveData
 * from the view model and the caller is turned into Compose state, and locally remembered flags
 * connect search bar visibility, back handling, silent refreshes and a hidden debug mode. Silent
 * refreshes run once on first data, on each resume and when the offline banner hides. Dialogs for
 * a flipbook being opened, an alert or the debug URL sit above the Scaffold.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.errors.FlipbooksErrorScreen
import com.garrarix.library.compose.feature.flipbooks.search.EmptySearchScreen
import com.garrarix.library.compose.feature.flipbooks.search.FlipbookSearchScreen
import com.garrarix.library.compose.feature.viewFlipbook.ViewFlipbookLoaderPhone
import com.garrarix.library.compose.feature.viewFlipbook.ViewFlipbookLoaderTablet
import com.garrarix.library.compose.utils.FlipbookTypography
import com.garrarix.library.compose.utils.Paddings
import com.garrarix.library.compose.utils.colorBlackAlpha
import com.garrarix.library.compose.utils.colorTabletPadding
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.OnLifecycleEvent
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.MaintenanceBanner
import com.garrarix.library.compose.view.OfflineModeBanner
import com.garrarix.library.compose.view.ProgressView
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import com.garrarix.library.feature.folders.models.FolderType
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import kotlinx.coroutines.delay

/**
 * Starting text of the debug URL field when the view model returns no saved URL, and the text the
 * field resets to when the clear action is used.
 */
private const val DEFAULT_DEBUG_URL = "http://"

/**
 * Work leaves this screen through view model calls and the caller's callbacks; the caller owns the
 * LiveData inputs, and alertData is only read here.
 */
@Suppress("ComplexMethod")
@Composable
fun FlipbooksScreen(
    viewModel: FlipbooksViewModel,
    count: LiveData<Int>,
    showToast: LiveData<Boolean>,
    flipbookName: String?,
    canEnableDebug: Boolean,
    isShowSearchBar: LiveData<Boolean>,
    keyboardHeight: LiveData<Float>,
    alertData: MutableLiveData<AlertDialogData?>,
    isPortraitConfiguration: LiveData<Boolean>,
    onFoldersMenuClick: () -> Unit,
    onCreateLink: (String) -> Unit,
    onMenuClick: (FlipbookStatus, FlipbookActionListener) -> Unit,
    onSystemBackClick: () -> Unit,
    hideToast: () -> Unit,
    sendDataToViewingFlipbook: (Boolean) -> Unit,
    onDownloadFlipbook: (String) -> Unit,
) {
    // Each LiveData is observed as Compose state, so a new value recomposes the parts of the
    // screen that read it.
    val downloadingFlipbookName = viewModel.downloadingFlipbookName.observeAsState()
    val alertDataValue = alertData.observeAsState()
    val isPortraitValue = isPortraitConfiguration.observeAsState()
    val isShowSearchBarValue = isShowSearchBar.observeAsState()
    val isUnderMaintenance = viewModel.isUnderMaintenance.observeAsState()
    val searchText = viewModel.searchText.observeAsState()
    val screenState = viewModel.flipbooksState.observeAsState()
    val screenTitle = viewModel.screenTitle.observeAsState()
    val showToastFlag = showToast.observeAsState()
    val keyboardHeightValue = keyboardHeight.observeAsState()
    val flipbooksCount = count.observeAsState()
    // Seeded from the view model flag; both close handlers clear the flag and this state together,
    // so the dismissal stays in the view model after this composition is gone.
    val showOfflinePopup = remember { mutableStateOf(viewModel.shouldShowOfflinePopup) }
    // Seeded only once from the first isShowSearchBar value, because remember has no key; later
    // LiveData changes do not update it here.
    val hideSearchBar = remember { mutableStateOf(isShowSearchBarValue.value) }
    // Stays true until the first silent refresh, so the state effect refreshes at most once on
    // opening.
    val shouldRefreshOnCreated = remember { mutableStateOf(true) }
    // Set to true once MainLoading is seen and never reset in this function; after that the
    // automatic silent refreshes on data and on resume stop.
    val wasMainLoading = remember { mutableStateOf(false) }
    // Turns true when the offline banner reports that it is hidden, which starts the silent
    // refresh effect below.
    val hideOfflineBannerOnCreated = remember { mutableStateOf(false) }
    // True while the search bar replaces the app bar; it controls both back handlers and both top
    // bars.
    val showSearch = remember { mutableStateOf(false) }

    // The same colour is used for the Scaffold and is passed to the list, so tablets show their
    // padding colour around the content.
    val background = if (isTabletDevice()) {
        colorTabletPadding
    } else {
        colorWhite
    }
    //для работы поиска при открытой клавиатуре
    val paddingBottom = maxOf(keyboardHeightValue.value.dp - 62.dp, 0.dp)

    // Shared by the Scaffold and the debug effect, which shows its snackbar through this host.
    val scaffoldState = rememberScaffoldState()
    // Given to the app bar as clicksToEnableDebug; only reaching exactly 10 matters here.
    val debugCounter = remember { mutableStateOf(0) }
    val showDebugDialog = remember { mutableStateOf(false) }
    val savedFlipbookId = remember { mutableStateOf("") }
    // The key is the boolean, so the effect reruns only when "counter is 10" flips; at 10, with
    // debug allowed and not yet on, debug mode is turned on once, while 11 flips the key back to
    // false and does nothing.
    LaunchedEffect(key1 = debugCounter.value == 10) {
        if (canEnableDebug && !viewModel.isDebugMode() && debugCounter.value == 10) {
            viewModel.enableDebugMode()
            scaffoldState.snackbarHostState.showSnackbar("Активирован дебаг-режим публикации")
        }
    }

    // Opened only by a list click in debug mode, which first stores the clicked id in
    // savedFlipbookId.
    if (showDebugDialog.value) {
        // rememberSaveable keeps the typed URL across configuration changes while the dialog stays
        // composed.
        val debugUrl = rememberSaveable {
            mutableStateOf(viewModel.getDebugUrl() ?: DEFAULT_DEBUG_URL)
        }
        Dialog(
            properties = DialogProperties(usePlatformDefaultWidth = false),
            onDismissRequest = {
                showDebugDialog.value = false
            },
            content = {
                ChangeUrlDebugDialog(
                    value = debugUrl.value,
                    onValueChange = {
                        debugUrl.value = it
                    },
                    onClearClick = {
                        debugUrl.value = DEFAULT_DEBUG_URL
                    },
                    onDefaultClick = {
                        showDebugDialog.value = false
                        viewModel.openFlipbook(savedFlipbookId.value)
                        // Opened without saving a debug URL.
                        sendDataToViewingFlipbook(false)
                    },
                    onDone = {
                        viewModel.saveDebugUrl(debugUrl.value)
                        viewModel.openFlipbook(savedFlipbookId.value)
                        showDebugDialog.value = false
                    },
                    onCancelClick = {
                        showDebugDialog.value = false
                    }
                )
            },
        )
    }

    // Reruns on every new state. If the first FlipbooksData arrives without a prior MainLoading,
    // one silent refresh runs; once MainLoading has been seen, no automatic refresh follows.
    LaunchedEffect(screenState.value) {
        if (screenState.value is FlipbooksState.MainLoading) {
            // защита от внезапных обновлений, когда обновления не требуются явно
            wasMainLoading.value = true
        }
        //если данные первоначально пустые - загрузка только через retry
        if (screenState.value is FlipbooksState.FlipbooksData && !wasMainLoading.value) {
            //тихое обновление при открытии экрана
            if (shouldRefreshOnCreated.value) {
                // The flag is cleared right after the call, so the next FlipbooksData from this
                // refresh does not start another one.
                viewModel.refresh(silent = true)
                shouldRefreshOnCreated.value = false
            }
        }
    }

    //обновлять при каждом возвращении в приложение из фона или экрана
    OnLifecycleEvent { _, event ->
        //если нет данных или поиск - шаг где нет возможности обновлять
        if (event == Lifecycle.Event.ON_RESUME && screenState.value is FlipbooksState.FlipbooksData && !wasMainLoading.value) {
            // Clearing the flag here too stops the state effect from adding a second refresh after
            // a resume has already done one.
            viewModel.refresh(silent = true)
            shouldRefreshOnCreated.value = false
        }
    }

    // Hides the toast 3000 ms after it appears; if the flag turns false earlier, the key changes
    // and the pending delay is cancelled.
    LaunchedEffect(key1 = showToastFlag.value) {
        if (showToastFlag.value) {
            delay(3000)
            hideToast()
        }
    }

    // Runs only when the flag turns true, i.e. each time the offline banner becomes hidden.
    LaunchedEffect(key1 = hideOfflineBannerOnCreated.value) {
        if (hideOfflineBannerOnCreated.value) {
            viewModel.refresh(silent = true)
        }
    }

    // While search is open, back clears the query and closes search; with search closed, the
    // handler below is also enabled and, being registered later, takes priority.
    BackHandler(enabled = showSearch.value || hideSearchBar.value) {
        viewModel.searchText.value = ""
        showSearch.value = false
    }

    // Disabled while search is open, so back is handled by the search handler above instead of
    // going to the caller.
    BackHandler(enabled = !showSearch.value, onBack = onSystemBackClick)

    // While a flipbook is being opened the loader dialog is shown and any alert waits; dismissing
    // the dialog cancels the opening.
    if (downloadingFlipbookName.value != null) {
        Dialog(
            properties = DialogProperties(usePlatformDefaultWidth = false),
            onDismissRequest = viewModel::cancelOpeningFlipbook,
            content = {
                val viewFlipbookTitle = downloadingFlipbookName.value ?: flipbookName ?: ""
                if (isTabletDevice()) {
                    ViewFlipbookLoaderTablet(
                        flipbookName = viewFlipbookTitle,
                        onCancelClick = {
                            viewModel.cancelOpeningFlipbook()
                        },
                    )
                } else {
                    ViewFlipbookLoaderPhone(
                        flipbookName = viewFlipbookTitle,
                        onCancelClick = {
                            viewModel.cancelOpeningFlipbook()
                        },
                    )
                }
            }
        )
    } else {
        // Only shown when no loader dialog is open; the dialog content and actions come from the
        // caller's AlertDialogData.
        alertDataValue.value?.also { data ->
            CustomAlertDialog(
                modifier = Modifier.width(280.dp),
                data = data
            )
        }
    }

    Scaffold(
        modifier = Modifier
            .customRectBorders(0.dp, 1.dp)
            .fillMaxSize(),
        scaffoldState = scaffoldState,
        topBar = {
            ButtonsAnimatedVisibility(isVisible = !showSearch.value) {
                // The app bar receives the state holders themselves, not their values, so it works
                // on the same showSearch, counter and title as this function.
                with(FlipbooksAppBarContent(
                    onFoldersMenuClick = onFoldersMenuClick,
                    isShowSearch = showSearch,
                    clicksToEnableDebug = debugCounter,
                    title = screenTitle,
                )) { invoke() }
            }

            //поиск
            ButtonsAnimatedVisibility(isVisible = showSearch.value || hideSearchBar.value) {
                with(SearchBarContent(
                    inputText = searchText,
                    isSearchBarReplacing = hideSearchBar,
                    viewModel = viewModel,
                    isShowSearch = showSearch,
                )) { invoke() }
            }
        },
        backgroundColor = background,
    )
    { innerPadding ->
        val state = screenState.value
        //простая загрузка
        if (state == FlipbooksState.Nothing ||
            state == FlipbooksState.MainLoading ||
            state == FlipbooksState.SearchLoading
        ) {
            ProgressView(
                paddingBottom = paddingBottom
            )

            //ошибка первоначальной загрузки
        } else if (state is FlipbooksState.MainLoadingError) {
            val error = state
            FlipbooksErrorScreen(
                modifier = Modifier.fillMaxSize(),
                title = error.error.title.toString(LocalContext.current),
                description = error.error.message.toString(LocalContext.current),
                paddingBottom = paddingBottom,
                buttonText = stringResource(R.string.common_retry)
            ) {
                // Retry after a failed first load; the empty-data case below is only reached
                // through this or a manual refresh.
                viewModel.retry()
            }

            //ошибка поиска
        } else if (state is FlipbooksState.SearchError) {
            val errorText = state.error
            FlipbooksErrorScreen(
                modifier = Modifier.fillMaxSize(),
                title = errorText.title.toString(LocalContext.current),
                description = errorText.message.toString(LocalContext.current),
                paddingBottom = paddingBottom,
                buttonText = stringResource(R.string.common_retry)
            ) {
                // Search errors use the same retry call as load errors.
                viewModel.retry()
            }

            //результат поиска
        } else if (state is FlipbooksState.SearchData) {
            val data = state

            //нет результатов
            if (data.flipbooks.size == 0) {
                EmptySearchScreen(
                    paddingBottom = paddingBottom
                )

                //результаты поиска
            } else {
                // The back action clears the query and both search flags, so after it the search
                // bar's visibility condition is false.
                FlipbookSearchScreen(
                    data = data,
                    isShowOfflineBanner = showOfflinePopup.value,
                    paddingBottom = paddingBottom,
                    isSearchScreenVisible = showSearch.value || hideSearchBar.value,
                    isMaintenance = isUnderMaintenance.value,
                    onDeleteClick = { name, id -> viewModel.delete(name, id) },
                    onCreateLink = onCreateLink,
                    onMenuClick = onMenuClick,
                    onDownloadClick = { folderId ->
                        onDownloadFlipbook(folderId)
                    },
                    onFlipbookClick = { flipbookId ->
                        viewModel.openFlipbook(flipbookId)
                    },
                    onCloseBanner = {
                        viewModel.shouldShowOfflinePopup = false
                        showOfflinePopup.value = false
                    },
                    onBackClick = {
                        viewModel.searchText.value = ""
                        showSearch.value = false
                        hideSearchBar.value = false
                    }
                )
            }

            //основные данные
        } else if (state is FlipbooksState.FlipbooksData) {
            val data = state

            //пустые данные
            if (data.flipbooks.isEmpty()) {
                // An empty recently-downloaded folder offers a way home; any other empty folder
                // offers a silent refresh.
                if (viewModel.currentFolderType == FolderType.RecentlyDownloaded) {
                    FlipbooksErrorScreen(
                        modifier = Modifier.fillMaxSize(),
                        title = stringResource(R.string.flipbooks_emptyDownloadedFolder_title),
                        description = stringResource(R.string.flipbooks_emptyDownloadedFolder_text),
                        paddingBottom = paddingBottom,
                        buttonText = stringResource(R.string.flipbooks_recentlyDownloaded_goHome_title)
                    ) {
                        viewModel.goHomeFolder()
                    }
                } else {
                    FlipbooksErrorScreen(
                        modifier = Modifier.fillMaxSize(),
                        title = stringResource(R.string.flipbook_emptyFolder_title),
                        description = stringResource(R.string.flipbook_emptyFolder_subTitle),
                        paddingBottom = paddingBottom,
                        buttonText = stringResource(R.string.common_refresh)
                    ) {
                        viewModel.refresh(silent = true)
                    }
                }

                //список
            } else {
                // Only the list branch applies the Scaffold's inner padding.
                Box(modifier = Modifier.padding(innerPadding)) {
                    // In debug mode a click does not open the flipbook: the id is stored and the
                    // URL dialog opens, and the dialog opens the flipbook later.
                    FlipbooksList(
                        viewModel = viewModel,
                        elementsInLine = flipbooksCount.value,
                        isPortrait = isPortraitValue.value,
                        background = background,
                        paddingBottom = paddingBottom,
                        onFlipbookClick = { flipbookId, _ ->
                            //дебаг
                            if (canEnableDebug && viewModel.isDebugMode()) {
                                savedFlipbookId.value = flipbookId
                                showDebugDialog.value = true
                                //открытие флипбука
                            } else {
                                viewModel.openFlipbook(flipbookId)
                                sendDataToViewingFlipbook(false)
                            }
                        },
                        onCreateLink = onCreateLink,
                        showOptionMenu = onMenuClick,
                        onDownload = onDownloadFlipbook
                    )

                    // Overlays the toast and banners at the bottom of the list area.
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The test tag uses the same string resource as the text, so tests find
                        // the toast by its message.
                        DefaultAnimatedVisibility(isVisible = showToastFlag.value) {
                            Text(
                                modifier = Modifier
                                    .padding(
                                        start = Paddings.DefaultVertical,
                                        end = Paddings.DefaultVertical
                                    )
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .testTag(stringResource(R.string.flipbook_toast_deleted_text))
                                    .background(
                                        color = colorBlackAlpha
                                    )
                                    .padding(all = Paddings.DefaultVertical),
                                textAlign = TextAlign.Center,
                                text = stringResource(R.string.flipbook_toast_deleted_text),
                                style = FlipbookTypography.h10,
                                color = colorWhite,
                            )
                        }

                        // Stacks the maintenance and offline banners in one box.
                        Box(
                            modifier = Modifier
                        ) {
                            MaintenanceBanner(
                                isMaintenance = isUnderMaintenance.value,
                                paddingBottom = paddingBottom
                            )

                            OfflineModeBanner(
                                text = data.offlineBannerText.toString(LocalContext.current),
                                showBanner = showOfflinePopup.value,
                                paddingBottom = paddingBottom,
                                onCloseClick = {
                                    viewModel.shouldShowOfflinePopup = false
                                    showOfflinePopup.value = false
                                },
                                onVisibilityChanged = {
                                    hideOfflineBannerOnCreated.value = !it
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
