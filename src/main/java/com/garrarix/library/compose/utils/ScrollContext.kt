/*
 * Derives small snapshots of a LazyListState's scroll position, visible index range or first index
 * with pixel offset, and turns the latter into one total offset for equal-width items.
 */
package com.garrarix.library.compose.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberScrollVisibilityContext(listState: LazyListState): ScrollVisibilityContext {
    return remember {
        derivedStateOf {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            // With no laid-out items, the last index falls back to the first, so both report the
            // same index.
            val lastVisibleIndex = lastVisibleItem?.index ?: listState.firstVisibleItemIndex

            ScrollVisibilityContext(
                firstVisibleIndex = listState.firstVisibleItemIndex,
                lastVisibleIndex = lastVisibleIndex
            )
        }
    }.value
}

@Composable
fun rememberScrollOffsetContext(listState: LazyListState): ScrollOffsetContext {
    return remember {
        derivedStateOf {
            ScrollOffsetContext(
                firstVisibleIndex = listState.firstVisibleItemIndex,
                firstVisibleOffset = listState.firstVisibleItemScrollOffset
            )
        }
    }.value
}

fun ScrollOffsetContext.getFullOffset(itemWidth: Float): Float {
    // Example: index 3, width 100f, offset 40 gives 340f.
    return firstVisibleIndex * itemWidth + firstVisibleOffset
}
