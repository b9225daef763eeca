/*
 * Shows grouped trackable links in a pull-to-refresh list, with a sort banner laid over it that
 * slides up as the list scrolls. The view model's indication state drives SwipeRefresh,
 * TrackableLinkPaginationAction asks it for more pages, and GroupedLinkListColumn receives the
 * data and every item callback. A NestedScrollConnection stores vertical scroll deltas in
 * toolbarOffsetHeightPx, and the TopAppBar's offset lambda reads that value. Refresh, its
 * indicator and paging are all switched off while search is visible.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.TrackableLinkPaginationAction
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlin.math.roundToInt

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GroupedLinkList(
    viewModel: TrackableLinksViewModel,
    links: TrackableLinks.GroupedLinks?,
    nextLoadingState: TrackableLinksNextLoadingState,
    isSearchVisible: Boolean,
    sortByText: String,
    orderByText: String,
    paddingBottom: Dp,
    elementCountOnScreen: Int,
    onItemLinkClick: (String, String, String) -> Unit,
    onShowMenuClick: (
        String, String, String, String,
        haveAssets: Boolean, haveSettings: Boolean,
    ) -> Unit,
    onShareClick: (title: String, link: String) -> Unit,
    onCopyLinkClick: (Link: String) -> Unit,
    onEditSettingClick: (uid: String, title: String, book: String, haveSettings: Boolean) -> Unit,
    onSortButtonClick: () -> Unit,
    onDeleteClick: (id: String, boundId: String) -> Unit,
) {

    val size = links?.trackableLinkGroups?.let { it.size } ?: 0

    // Passed on as linksCount and kept separate from size. It falls back to 0 when links is null.
    val count = links?.count() ?: 0

    val lazyListState = rememberLazyListState()

    val isShowIndicationState by viewModel.isShowIndication.observeAsState()

    val coroutineScope = rememberCoroutineScope()

    val toolbarHeightPx = WindowInsets.statusBars.getTop(LocalDensity.current)
    // Fixed 100.dp sort bar height in pixels. At density 2 this is 200f.
    val sortBarHeightPx = with(LocalDensity.current) { 100.dp.roundToPx().toFloat() }

    // Collapses the sort bar while the list is scrolled
    var toolbarOffsetHeightPx by remember { mutableStateOf(0f) }
    // Built once without keys, so it keeps the pixel values captured in the first composition. The
    // offset is a delegated state var, so each write reaches the TopAppBar's offset lambda.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the list consumes the scroll. Scrolling up gives a negative y, which
             * pushes the offset further negative and hides the banner. Scrolling down brings it
             * back toward 0.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = toolbarOffsetHeightPx + delta

                // Keeps the offset between 0 and the combined height. For example, with a 24px
                // inset and a 200px bar the lower bound is -(48 + 200) = -248. A delta of -300
                // from 0 therefore stops at -248.
                toolbarOffsetHeightPx = newOffset.coerceIn(-(toolbarHeightPx * 2 + sortBarHeightPx), 0f)

                // Returning zero leaves the whole delta for the list, so the banner moves
                // alongside the list without holding the list back.
                return Offset.Zero
            }
        }
    }

    // A null indication value counts as not refreshing. A pull while search is visible starts no
    // refresh and shows no indicator.
    SwipeRefresh(
        state = rememberSwipeRefreshState(
            isRefreshing = isShowIndicationState ?: false
        ), onRefresh = {
            if (!isSearchVisible)
                viewModel.refresh()
        },
        modifier = Modifier.padding(bottom = paddingBottom),
        indicator = { state, trigger ->
            if (!isSearchVisible)
                SwipeRefreshIndicator(
                    state = state,
                    refreshTriggerDistance = trigger,
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp),
                    scale = true,
                    backgroundColor = colorAccent,
                    contentColor = colorWhite,
                    shape = CircleShape
                )
        }
    ) {
        if (!isSearchVisible) {
            // While search is hidden, the trailing lambda passed to TrackableLinkPaginationAction
            // is the only place in this function that requests the next page.
            TrackableLinkPaginationAction(
                listState = lazyListState,
                elementCountOnScreen = elementCountOnScreen
            ) {
                viewModel.loadNext()
            }
        }

        // The nestedScroll modifier on the parent Box lets scroll events from the list inside
        // reach the connection above.
        Box(modifier = Modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)) {

            // Overscroll effect is disabled for the list
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                GroupedLinkListColumn(
                    listState = lazyListState,
                    links = links,
                    linksCount = count,
                    elementCountOnScreen = elementCountOnScreen,
                    nextLoadingState = nextLoadingState,
                    isSearchVisible = isSearchVisible,
                    listSize = size,
                    coroutineScope = coroutineScope,
                    sortByText = sortByText,
                    orderByText = orderByText,
                    onSortButtonClick = onSortButtonClick,
                    onItemLinkClick = onItemLinkClick,
                    onShowMenuClick = onShowMenuClick,
                    onShareClick = onShareClick,
                    onCopyLinkClick = onCopyLinkClick,
                    onEditSettingClick = onEditSettingClick,
                    viewModel = viewModel,
                    onDeleteClick = onDeleteClick
                )()
            }
        }

        // Declared after the list inside the refresh content, so the banner is drawn over the top
        // of the list.
        TopAppBar(
            title = {
                SortBannerContent(
                    sortByText = sortByText,
                    orderByText = orderByText,
                    onSortButtonClick = onSortButtonClick
                )()
            },
            backgroundColor = Color.White,
            elevation = 0.dp,
            modifier = Modifier
                .offset {
                    // Reading the offset inside the offset lambda applies it at placement without
                    // rebuilding the bar. The banner moves only when there are more groups than
                    // elementCountOnScreen. For example, 3 groups with 5 on screen leaves it at
                    // zero.
                    if (size > elementCountOnScreen) IntOffset(x = 0, y = toolbarOffsetHeightPx.roundToInt())
                    else IntOffset.Zero
                }
                .customRectBorders(0.dp, 1.dp)
        )
    }
}
