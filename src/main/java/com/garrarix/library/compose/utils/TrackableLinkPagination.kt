package com.garrarix.library.compose.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun TrackableLinkPaginationAction(
    listState: LazyListState,
    elementCountOnScreen: Int,
    nextLoadAction: () -> Unit
) {
    var loadedIndex = remember { 0 }
    val currentNextLoadAction by rememberUpdatedState(nextLoadAction)
    // Restarts only when listState changes. With 50 items and 10 on screen, loading starts once
    // index 39 is visible.
    LaunchedEffect(listState) {
        // Request the next page once the last visible item is near the end of the list
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .filterNotNull()
            .filter { it >= listState.layoutInfo.totalItemsCount - elementCountOnScreen - 1 }
            .filter { it > loadedIndex || loadedIndex > listState.layoutInfo.totalItemsCount }
            .onEach {
                currentNextLoadAction()
                // Later triggers need a higher last index, so scrolling back and forth doesn't
                // request the same page again. A new list that ends before it, not just without
                // its loading item, resets this.
                loadedIndex = it
            }
            .launchIn(this)
    }
}
