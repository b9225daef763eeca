/*
 * Renders one viewed-chart row of a lazy list. The stored detail item is cast to its viewed-chart
 * variant, its statistics go to ChartInfo, and page clicks are forwarded through a wrapper
 * callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
internal class TrackableLinkChartContent(
    private val state: TrackableLinkDetailItem,
    private val onFlipbookPageClick: (flipbookHash: String) -> Unit,
    private val dirty: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ChartInfo(
            false,
            statistics = (state as TrackableLinkDetailItem.ViewedChartItem).statistics,
            onShowPageClick = remember(onFlipbookPageClick) {
                TrackableLinkPageClickHandler(onFlipbookPageClick)
            }
        )
    }
}
