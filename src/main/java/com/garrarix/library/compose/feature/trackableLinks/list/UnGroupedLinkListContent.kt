/*
 * Renders an ungrouped list of trackable links as one lazy column: a sort banner, one row per
 * link, then an optional trailing row chosen by the next-page loading state. All data and
 * callbacks are captured at construction, and invoke builds the column when called from a
 * composable. Enable, disable and delete taps become action objects built from the view model or
 * the delete callback. listSize versus elementCountOnScreen decides whether the list overflows the
 * screen.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

internal class UnGroupedLinkListContent(
    private val listState: LazyListState,
    private val ungroupedLinks: TrackableLinks.UngroupedLinks?,
    private val nextLoadingState: TrackableLinksNextLoadingState?,
    private val isSearchVisible: Boolean,
    private val listSize: Int,
    private val elementCountOnScreen: Int,
    private val coroutineScope: CoroutineScope,
    private val sortByText: String,
    private val orderByText: String,
    private val onSortButtonClick: () -> Unit,
    private val onItemLinkClick: (String, String, String) -> Unit,
    private val onShowMenuClick: (String, String, String, String, Boolean, Boolean) -> Unit,
    private val onShareClick: (String, String) -> Unit,
    private val onCopyLinkClick: (String) -> Unit,
    private val onEditSettingClick: (String, String, String, Boolean) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val onDeleteClick: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke() = LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize()
    ) {
        // The banner is always the first item, so it scrolls away with the links rather than
        // staying pinned.
        item {
            UnGroupedLinkListSortBanner(
                sortByText = sortByText,
                orderByText = orderByText,
                onSortButtonClick = onSortButtonClick
            )()
        }
        ungroupedLinks?.trackableLinks?.let {
            // A fixed contentType marks every link row as the same kind, letting the lazy column
            // reuse row compositions between links.
            itemsIndexed(it, key = LinkKey(), contentType = { _, _ -> "TrackableLinkItem" }) { index, trackableLink ->
                // The last item drops its divider only when the list fills the screen and search is hidden.
                val needDivider = isSearchVisible || index != it.lastIndex || listSize < elementCountOnScreen
                // With search hidden and 20 links against 10 on screen, index 19 gets no divider;
                // with 5 links it keeps one.
                TrackableLinkItem(
                    link = trackableLink,
                    isDividerVisible = needDivider,
                    onItemLinkClick = onItemLinkClick,
                    onShowMenuClick = onShowMenuClick,
                    onShareClick = onShareClick,
                    onCopyLinkClick = onCopyLinkClick,
                    onEditSettingClick = onEditSettingClick,
                    onEnabledClick = EnableLinkAction(viewModel, trackableLink),
                    onDisableClick = DisableLinkAction(viewModel, trackableLink),
                    onDeleteClick = DeleteLinkAction(onDeleteClick, trackableLink)
                )
            }
        }
        // Loading always appends the indicator, Error appends its row only when search is hidden
        // and the list overflows, and any other state appends nothing.
        when (nextLoadingState) {
            is TrackableLinksNextLoadingState.Loading -> item {
                ListLoadingIndicator(listSize = listSize, elementCountOnScreen = elementCountOnScreen)(this)
            }
            is TrackableLinksNextLoadingState.Error -> if (!isSearchVisible && listSize > elementCountOnScreen) {
                // StopScrollAction runs on listState each time this branch is composed, before the
                // error row is added; with 5 links and 10 on screen neither happens.
                coroutineScope.launch { StopScrollAction(listState)() }
                item {
                    NextLoadErrorItem(
                        nextLoadingState, viewModel
                    )
                }
            }
            else -> Unit
        }
    }
}
