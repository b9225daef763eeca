package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.TrackableLinkChartContent(
    state: TrackableLinkDetailItem,
    onFlipbookPageClick: (flipbookHash: String) -> Unit,
    dirty: Int
) {
    ChartInfo(
        false,
        statistics = (state as TrackableLinkDetailItem.ViewedChartItem).statistics,
        onShowPageClick = remember(onFlipbookPageClick) {
            TrackableLinkPageClickHandler(onFlipbookPageClick)
        }
    )
}
