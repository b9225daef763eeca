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
 * Bundles everything the grouped list needs into an object that can be passed wherever a
 * composable lambda is expected. It keeps no state of its own apart from the given listState.
 */
@Composable
fun GroupedLinkListColumn(
    listState: LazyListState,
    links: TrackableLinks.GroupedLinks?,
    linksCount: Int,
    elementCountOnScreen: Int,
    nextLoadingState: TrackableLinksNextLoadingState,
    isSearchVisible: Boolean,
    listSize: Int,
    coroutineScope: CoroutineScope,
    sortByText: String,
    orderByText: String,
    onSortButtonClick: () -> Unit,
    onItemLinkClick: (String, String, String) -> Unit,
    onShowMenuClick: (String, String, String, String, Boolean, Boolean) -> Unit,
    onShareClick: (String, String) -> Unit,
    onCopyLinkClick: (String) -> Unit,
    onEditSettingClick: (String, String, String, Boolean) -> Unit,
    viewModel: TrackableLinksViewModel,
    onDeleteClick: (String, String) -> Unit
) {

    // The same listState drives the column and is handed to the items, so both see one scroll
    // position. The unnamed arguments must keep their parameter order, because Kotlin binds
    // them by position even when named ones are mixed in.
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
