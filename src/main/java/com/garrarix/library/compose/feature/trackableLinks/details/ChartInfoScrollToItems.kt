/*
 * Turns a flat pixel scroll offset into an item index plus an offset inside that item.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyListState

/**
 * Assumes equal item widths; offset 350 with width 100 scrolls to index 3, offset 50.
 */
internal suspend fun LazyListState.scrollToBigChartItem(
    offset: Int,
    bigItemWidthPx: Float,
) {
    scrollToItem(
        index = offset / bigItemWidthPx.toInt(),
        scrollOffset = offset % bigItemWidthPx.toInt(),
    )
}

internal suspend fun LazyListState.scrollToSmallChartItem(
    index: Int,
    scrollOffset: Int,
) {
    scrollToItem(
        index = index,
        scrollOffset = scrollOffset,
    )
}
