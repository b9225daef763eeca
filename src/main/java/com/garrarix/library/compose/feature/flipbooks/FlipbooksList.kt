/*
 * Shows a view model's flipbooks as a fixed-column grid inside a pull-to-refresh container, and
 * renders nothing until the flipbooks state is FlipbooksData. Four observed view-model streams
 * drive it: the list data, next-page loading, the refresh indicator and deletions. Scrolling feeds
 * PaginationAction, which is handed loadNext. The grid ends with a spacer that completes a partial
 * last row and a footer for next-page progress or error. Item actions go either to the caller's
 * callbacks or to the view model's download and delete. A remembered isDownloadFolder flag is set
 * while items compose and gates refresh, the indicator and the hide-after-delete effect.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ListHidingAnimatedVisibility
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.getPercentValue
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.PaginationAction
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.model.NextLoadingState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.delay

@Composable
fun FlipbooksList(
    viewModel: FlipbooksViewModel,
    elementsInLine: Int,
    isPortrait: Boolean,
    background: Color,
    paddingBottom: Dp,
    onFlipbookClick: (flipbookId: String, flipbookStatus: FlipbookStatus) -> Unit,
    onCreateLink: (flipbookHash: String) -> Unit,
    showOptionMenu: (
        flipbookStatus: FlipbookStatus,
        actionListener: FlipbookActionListener,
    ) -> Unit,
    onDownload: (flipbookName: String) -> Unit,
) {
    // isShowIndication and isDeleteFlipbook are later compared with == true, so a null value there
    // counts as false.
    val nextLoadingState by viewModel.nextLoadingState.observeAsState()
    val flipbooksState by viewModel.flipbooksState.observeAsState()
    val isShowIndication by viewModel.isShowIndication.observeAsState()
    val isDeleteFlipbook by viewModel.isDeleteFlipbook.observeAsState()
    val isTabletDevice = isTabletDevice()
    (flipbooksState as? FlipbooksState.FlipbooksData)?.let { data ->
        val loadingNextState = (nextLoadingState as? NextLoadingState.Error)
        val isNextLoading = (nextLoadingState is NextLoadingState.Loading)
        // Matched case-insensitively against the folder name when items compose, to detect the
        // downloaded folder.
        val downloadedFolder = stringResource(R.string.folders_header_recentlyDownloaded)
        val flipbookListSize = data.flipbooks.size
        val lazyGridState = rememberLazyGridState()
        // Starts false and is only updated while an item composes, so an empty list keeps whatever
        // value it last held.
        val isDownloadFolder = remember { mutableStateOf(false) }
        val isListVisible = remember { mutableStateOf(true) }
        // Phone items are 120 by 192 dp, tablet portrait 145 by 226 dp, tablet landscape 193 by
        // 226 dp.
        val itemHeight = if (isTabletDevice) 226.dp else 192.dp
        val itemWidth = when {
            !isTabletDevice -> 120.dp
            isPortrait -> 145.dp
            else -> 193.dp
        }
        // Briefly hide the list after a deletion in the downloaded folder
        LaunchedEffect(isDownloadFolder.value && isDeleteFlipbook) {
            // The effect key is the combined Boolean, so it restarts only when that value flips.
            // The nullable flag is checked again here, and the false-then-true toggle makes
            // ListHidingAnimatedVisibility hide the list and show it again after 250 ms.
            if (isDownloadFolder.value && isDeleteFlipbook == true) {
                isListVisible.value = false
                delay(250)
                isListVisible.value = true
            }
        }
        // In the downloaded folder a pull triggers no refresh and no indicator is drawn, but the
        // refreshing flag still follows isShowIndication.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isShowIndication == true),
            onRefresh = { if (!isDownloadFolder.value) viewModel.refresh(false) },
            modifier = Modifier.padding(bottom = paddingBottom),
            indicator = { state, trigger ->
                if (!isDownloadFolder.value) SwipeRefreshIndicator(
                    state = state,
                    refreshTriggerDistance = trigger,
                    modifier = Modifier.width(50.dp).height(50.dp),
                    scale = true,
                    backgroundColor = colorAccent,
                    contentColor = colorWhite,
                    shape = CircleShape
                )
            }
        ) {
            // Gets the grid state and the view model's elementCountOnScreen, and is handed
            // loadNext as the action to run.
            PaginationAction(lazyGridState, viewModel.elementCountOnScreen) { viewModel.loadNext() }
            ListHidingAnimatedVisibility(isVisible = isListVisible.value) {
                // Providing null for the overscroll configuration turns off the overscroll effect
                // for the grid.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(elementsInLine),
                        modifier = Modifier.fillMaxSize().background(background),
                        state = lazyGridState
                    ) {
                        // Items are keyed by id, so remembered per-item state follows an item when
                        // the list changes, and ids must be unique because lazy layouts reject
                        // duplicate keys.
                        itemsIndexed(
                            items = data.flipbooks,
                            key = { _, item -> item.id },
                            contentType = { _, _ -> "FlipbookItem" }
                        ) { index, item ->
                            val flipbookStatus = remember { mutableStateOf(item.status) }
                            // Remembered per key but overwritten on every composition, so the
                            // click lambdas below read the current status when they run rather
                            // than the status at creation.
                            flipbookStatus.value = item.status
                            // Last item in a row gets a border on tablets
                            val showBorder = index % elementsInLine == elementsInLine - 1
                            // Because this is written from item composition, the flag reflects the
                            // current folder only once at least one item has been composed.
                            isDownloadFolder.value = data.folderName.contains(downloadedFolder, true)
                            // The 1 dp border goes only to the last column on tablets; with 3
                            // columns, indices 2, 5 and 8 get it.
                            FlipbookItem(
                                onFlipbookClick = { onFlipbookClick(item.id, flipbookStatus.value) },
                                onShowMenuClick = {
                                    showOptionMenu(flipbookStatus.value, object : FlipbookActionListener {
                                        // The menu listener maps each action to the same callback
                                        // as the matching direct button, and also reads the status
                                        // when the action is chosen.
                                        override fun onOpenClick() =
                                            onFlipbookClick(item.id, flipbookStatus.value)

                                        override fun onCreateClick() =
                                            onCreateLink(item.flipbookHash)

                                        override fun onDownloadClick() = onDownload(item.id)

                                        override fun onUpdateClick() = viewModel.download(item.id)

                                        override fun onDeleteClick() =
                                            viewModel.delete(item.name, item.id)
                                    })
                                },
                                onUpdateClick = { viewModel.download(item.id) },
                                onDownloadClick = { onDownload(item.id) },
                                onCreateLink = { onCreateLink(item.flipbookHash) },
                                onDeleteClick = { viewModel.delete(item.name, item.id) },
                                percent = getPercentValue(item.status),
                                width = itemWidth,
                                height = itemHeight,
                                border = if (showBorder && isTabletDevice) 1.dp else 0.dp,
                                imageUrl = item.coverUrl,
                                name = item.name,
                                status = item.status
                            )
                        }
                        // maxCurrentLineSpan is the number of spans left in the current row, so
                        // this fills out a partial last row. With 7 items in 3 columns, 7 % 3 = 1
                        // and the spacer takes the 2 remaining cells at item height; with 6 items
                        // its height is 0 dp.
                        item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                            Spacer(
                                Modifier.background(background)
                                    .height(if (flipbookListSize % elementsInLine == 0) 0.dp else itemHeight)
                                    .customRectBorders(0.dp, 0.dp, 1.dp)
                            )
                        }
                        // Placed after the spacer, so it starts a new row and spans the full
                        // width. The progress indicator shows only while the next page loads and
                        // the list is not complete. The error shows when the state is Error, with
                        // its message resolved through the context or an empty string, and retry
                        // calls loadNext again.
                        item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                            FlipbookListErrorItem(
                                isProgressVisible = isNextLoading && !data.allFlipbooks,
                                isErrorVisible = loadingNextState != null,
                                errorText = loadingNextState?.message?.toString(LocalContext.current) ?: "",
                                onRefreshClick = { viewModel.loadNext() }
                            )
                        }
                    }
                }
            }
        }
    }
}
