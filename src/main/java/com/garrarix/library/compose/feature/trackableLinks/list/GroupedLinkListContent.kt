/*
 * Fills a lazy list with grouped trackable links in a fixed order: a sort banner, then each group
 * as a sticky date header followed by its link rows, then an optional bottom spacer and a footer
 * chosen by the next-page loading state. The class is itself a function of LazyListScope, so an
 * instance can be passed wherever lazy list content is expected. Row keys, content types and row
 * bodies come from TrackableLinkItemKey, TrackableLinkContentType and TrackableLinkItemContent,
 * each wrapping the same group list.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Content for displaying grouped trackable links in a [LazyColumn].
 */
internal class GroupedLinkListContent(
    private val links: TrackableLinks.GroupedLinks?,
    private val linksCount: Int,
    private val elementCountOnScreen: Int,
    private val nextLoadingState: TrackableLinksNextLoadingState,
    private val isSearchVisible: Boolean,
    private val listSize: Int,
    private val coroutineScope: CoroutineScope,
    private val sortByText: String,
    private val orderByText: String,
    private val onSortButtonClick: () -> Unit,
    private val onItemLinkClick: (String, String, String) -> Unit,
    private val onShowMenuClick: (
        String,
        String,
        String,
        String,
        Boolean,
        Boolean,
    ) -> Unit,
    private val onShareClick: (String, String) -> Unit,
    private val onCopyLinkClick: (String) -> Unit,
    private val onEditSettingClick: (
        String,
        String,
        String,
        Boolean,
    ) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val onDeleteClick: (String, String) -> Unit,
    private val listState: LazyListState,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.apply {
            // The banner is always the first item, even when links is null and no groups follow.
            item {
                SortBannerItem(
                    sortByText = sortByText,
                    orderByText = orderByText,
                    onSortButtonClick = onSortButtonClick,
                )(this)
            }
            // When links is null, no headers or rows are emitted, but the spacer and footer below
            // still are.
            links?.trackableLinkGroups?.forEach { group ->
                val trackableLinks = group.trackableLinks
                // Passed on so that every row except a group's last shows a divider; an empty
                // group gives -1, which matches no row.
                val index = trackableLinks.lastIndex

                // Lazy list keys must be unique across the whole list, so each group's
                // linksCreatedAt must differ from every other group's key and from every row key.
                stickyHeader(
                    key = group.linksCreatedAt,
                    contentType = "TrackableLinkDateItem",
                ) {
                    StickyHeaderItem(
                        linkGroup = group,
                    )(this)
                }
                // Every row gets the same content type, so row slots can be reused between groups;
                // a group with no links still shows its header.
                items(
                    count = trackableLinks.count(),
                    key = TrackableLinkItemKey(
                        keyFunction = LinkKey(),
                        items = trackableLinks,
                    ),
                    contentType = TrackableLinkContentType(trackableLinks),
                    itemContent = { itemIndex -> with(TrackableLinkItemContent(
                        items = trackableLinks,
                        lastIndex = index,
                        onItemLinkClick = onItemLinkClick,
                        onShowMenuClick = onShowMenuClick,
                        onShareClick = onShareClick,
                        onCopyLinkClick = onCopyLinkClick,
                        onEditSettingClick = onEditSettingClick,
                        viewModel = viewModel,
                        onDeleteClick = onDeleteClick,
                    )) { invoke(itemIndex) } },
                )
            }
            // Pads a short list, for example 5 links with room for 8 on screen adds a 66 dp
            // spacer, while 8 or more add none.
            if (linksCount < elementCountOnScreen) {
                item {
                    Spacer(modifier = Modifier.height(66.dp))
                }
            }
            when (nextLoadingState) {
                is TrackableLinksNextLoadingState.Error -> {
                    // The error footer appears only with search hidden and more items than fit on
                    // screen; with listSize 8 and elementCountOnScreen 8 an Error state shows
                    // nothing.
                    if (!isSearchVisible && listSize > elementCountOnScreen) {
                        item {
                            // Moves the list back to its first item once, when the error item is
                            // first shown.
                            val scrolledToTop = rememberSaveable { mutableStateOf(false) }
                            // The effect restarts whenever this item re-enters composition, and
                            // the saveable flag, which also survives state restoration, keeps the
                            // scroll from repeating.
                            LaunchedEffect(Unit) {
                                if (!scrolledToTop.value) {
                                    scrolledToTop.value = true
                                    // scrollToItem suspends, which is why it runs inside the
                                    // effect's coroutine rather than during composition.
                                    listState.scrollToItem(0)
                                }
                            }
                            // This branch only runs for the Error state, which is what the cast
                            // inside GroupedLinkErrorItem requires.
                            GroupedLinkErrorItem(
                                nextLoadingState = nextLoadingState,
                                viewModel = viewModel,
                            ).invoke()
                        }
                    }
                }

                is TrackableLinksNextLoadingState.Loading -> {
                    // While the next page loads, the indicator item is always appended, whatever
                    // the list size.
                    item {
                        ListLoadingIndicator(
                            elementCountOnScreen = elementCountOnScreen,
                            listSize = listSize,
                        )(this)
                    }
                }

                else -> Unit
            }
        }
    }
}
