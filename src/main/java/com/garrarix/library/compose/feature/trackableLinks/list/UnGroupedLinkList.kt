/*
 * Shows the ungrouped trackable links as a pull-to-refresh list with a sort banner floating above
 * it, and hands every item action back to the caller's callbacks. Vertical scroll deltas go to a
 * nested scroll connection, which moves a shared pixel offset within fixed bounds. That offset is
 * passed to ToolbarOffset to position the banner, while the list still receives the full scroll.
 * Pull-to-refresh and next-page loading both go to the view model, and both are switched off while
 * search is visible. The file-level opt-in is needed for the experimental overscroll setting used
 * around the list.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.TrackableLinkPaginationAction
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

/**
 * links may be null; it is passed unchanged to the list content and counted as zero items.
 */
@Composable
fun UnGroupedLinkList(
    viewModel: TrackableLinksViewModel,
    links: TrackableLinks.UngroupedLinks?,
    nextLoadingState: TrackableLinksNextLoadingState,
    isSearchVisible: Boolean,
    sortByText: String,
    orderByText: String,
    paddingBottom: Dp,
    elementCountOnScreen: Int,
    onItemLinkClick: (documentId: String, trackableLinkId: String, publicationId: String, ) -> Unit,
    onShowMenuClick: (trackableLinkId: String, title: String, privilegeId: String, routeToNavigation: String, isListAvailable: Boolean, isVisible: Boolean) -> Unit,
    onShareClick: (trackableLinkId: String, privilegeId: String) -> Unit,
    onCopyLinkClick: (trackableLinkId: String) -> Unit,
    onEditSettingClick: (trackableLinkName: String, trackableLinkId: String, privilegeId: String, isListAvailable: Boolean) -> Unit,
    onSortButtonClick: () -> Unit,
    onDeleteClick: (trackableLinkId: String, privilegeId: String) -> Unit,
) {
    // This one state is shared by the pagination action and the list content, so pagination
    // follows the rows that are actually scrolled.
    val lazyListState: LazyListState = rememberLazyListState()
    // A null links object or a null list both give 0, and the count is also a key for the banner
    // offset below.
    val linksCount = links?.trackableLinks?.size ?: 0
    // Feeds the refresh state's isRefreshing flag, so the view model decides when the spinner is
    // shown.
    val isSwipeRefreshVisible by viewModel.isShowIndication.observeAsState()
    val coroutineScope = rememberCoroutineScope()
    // Top status bar inset in pixels for the current density.
    val statusBarHeightPx = WindowInsets.statusBars.getTop(LocalDensity.current)
    // For example, at density 2.75 this is 275 px.
    val sortBarHeightPx = with(LocalDensity.current) { 100.dp.roundToPx() }
    // Written by the nested scroll connection and read through ToolbarOffset; 0 means the banner
    // is not shifted, and negative values move it up.
    val toolbarOffsetHeightPx = remember { mutableStateOf(0f) }
    // Collapses the sort bar as the list is scrolled, without consuming the scroll
    val nestedScrollConnection = remember {
        // remember has no keys, so the two heights used for the bounds keep their values from the
        // first composition.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                // Scrolling content upward gives a negative delta. With a 66 px status bar and a
                // 275 px sort bar, the floor is -(132 + 275) = -407. From -100, a delta of -400
                // gives -500, which is clamped to -407. A delta of +50 from -407 then gives -357.
                toolbarOffsetHeightPx.value = (toolbarOffsetHeightPx.value + delta).coerceIn(-(statusBarHeightPx * 2 + sortBarHeightPx).toFloat(), 0f)

                // Returning zero leaves all of the scroll to the list, so the list and the banner
                // move at the same time.
                return Offset.Zero
            }
        }
    }

    // The bottom padding applies to the whole refresh area, including the indicator.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isSwipeRefreshVisible),
        onRefresh = {
            if (!isSearchVisible) viewModel.refresh()
        },
        modifier = Modifier.padding(bottom = paddingBottom),
        indicator = {state, refreshTriggerDistance ->
            if (!isSearchVisible) {
                // Drawn only while search is hidden, which matches onRefresh ignoring pulls during
                // search.
                SwipeRefreshIndicator(
                    state = state,
                    refreshTriggerDistance = refreshTriggerDistance,
                    scale = true,
                    backgroundColor = colorAccent,
                    contentColor = colorWhite,
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp),
                    shape = CircleShape
                )
            }
        },
        content = {
            val modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)

            if (!isSearchVisible) {
                // Registered only while search is hidden, so scrolling through search results
                // never calls loadNext.
                TrackableLinkPaginationAction(
                    listState = lazyListState,
                    elementCountOnScreen = elementCountOnScreen,
                    nextLoadAction = {
                        viewModel.loadNext()
                    }
                )
            }

            Box(
                modifier = modifier,
            ) {

                // A null configuration removes the overscroll effect from everything inside,
                // including the list.
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    // Builds a composable lambda that the trailing () invokes at once.
                    UnGroupedLinkListContent(
                        listState = lazyListState,
                        ungroupedLinks = links,
                        nextLoadingState = nextLoadingState,
                        isSearchVisible = isSearchVisible,
                        listSize = linksCount,
                        elementCountOnScreen = elementCountOnScreen,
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
                // The keys include the state holder rather than its value, so the lambda is not
                // rebuilt on each scroll frame. The lambda form of offset is evaluated during
                // placement.
                val offset: (Density) -> IntOffset = remember (linksCount, elementCountOnScreen, toolbarOffsetHeightPx) { ToolbarOffset(linksCount, elementCountOnScreen, toolbarOffsetHeightPx) }
                // Declared after the list in the Box so it draws on top of it, with a white
                // background and zero elevation.
                TopAppBar(
                    title = {
                        SortBannerContent(sortByText, orderByText, onSortButtonClick = onSortButtonClick)()
                    },
                    modifier = Modifier
                        .offset(offset)
                        .customRectBorders(0.dp, 1.dp),
                    backgroundColor = Color.White,
                    elevation = 0.dp
                )
            }
        }
    )
}
