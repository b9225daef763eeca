package com.garrarix.library.compose.utils

import androidx.compose.foundation.lazy.grid.LazyGridState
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

/**
 * @param listState the state of lazy grid
 *
 * @param elementCountOnScreen the number of items before the visible items list borders, the end of which will trigger [nextLoadAction]
 * If elementCountOnScreen = 0, then [nextLoadAction] will be called when the last item in [listState] becomes visible
 *
 * @param nextLoadAction block of code to be executed when the [LazyGridState.layoutInfo] last visible index is >= [LazyGridState.layoutInfo.totalItemsCount]-[elementCountOnScreen]-1
 */

@Composable
fun PaginationAction(
    listState: LazyGridState,
    elementCountOnScreen: Int,
    nextLoadAction: () -> Unit
) {
    // Highest index that already triggered a load. An equal or lower index never calls
    // nextLoadAction again, until the list is replaced by one that ends before it (one that
    // only lost its loading item at the end does not count).
    var loadedIndex = remember { 0 }
    val currentNextLoadAction by rememberUpdatedState(nextLoadAction)

    LaunchedEffect(listState) {
        // With 20 items and elementCountOnScreen 3, the action fires once the last visible index
        // reaches 16. An empty grid emits null, which is dropped.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .filterNotNull()
            .filter { it >= listState.layoutInfo.totalItemsCount - elementCountOnScreen - 1 }
            .filter { it > loadedIndex || loadedIndex > listState.layoutInfo.totalItemsCount }
            .onEach {
                currentNextLoadAction()
                // Only an index higher than this one, or a new list that ends before it, can fire
                // the action again.
                loadedIndex = it
            }
            .launchIn(this)

    }
}
