/*
 * Shows grouped trackable links in a LazyColumn that fills its parent, with the items supplied by
 * a GroupedLinkListContent built from this object's values. The class keeps no state of its own:
 * each constructor value, callback and the view model go straight to that content, and the caller
 * renders the list by invoking the instance inside a composable.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * listState is used twice, by the column and by the content, so both read and change one scroll
 * position.
 */
class GroupedLinkListColumn(
    private val listState: LazyListState,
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
    private val onShowMenuClick: (String, String, String, String, Boolean, Boolean) -> Unit,
    private val onShareClick: (String, String) -> Unit,
    private val onCopyLinkClick: (String) -> Unit,
    private val onEditSettingClick: (String, String, String, Boolean) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val onDeleteClick: (String, String) -> Unit
) {
    /**
     * Because this is an operator invoke, an instance is called like a composable function, so it
     * must be called from composition.
     */
    @Composable
    operator fun invoke() {

        // Several arguments are passed by position, so they bind by GroupedLinkListContent's
        // parameter order; same-typed neighbours such as sortByText and orderByText would swap
        // silently if that order changed.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = listState,
            content = GroupedLinkListContent(
                links = links,
                linksCount = linksCount,
                elementCountOnScreen = elementCountOnScreen,
                nextLoadingState = nextLoadingState,
                isSearchVisible = isSearchVisible,
                listSize = listSize,
                coroutineScope = coroutineScope,
                sortByText,
                orderByText,
                onSortButtonClick,
                onItemLinkClick,
                onShowMenuClick,
                onShareClick = onShareClick,
                onCopyLinkClick,
                onEditSettingClick,
                viewModel,
                onDeleteClick,
                listState = listState
            )
        )
    }
}
