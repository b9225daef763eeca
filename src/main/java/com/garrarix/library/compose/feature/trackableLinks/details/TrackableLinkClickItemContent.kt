/*
 * Draws one row of the link-click statistics table. The detail item is cast to its detailed
 * link-click variant, and its page, link URL and click count become text cells. A counter shared
 * by reference between rows picks each row's background, and every composition of a row advances
 * it.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import kotlin.jvm.internal.Ref

@Suppress("FunctionName")
internal class TrackableLinkClickItemContent(
    private val state: TrackableLinkDetailItem,
    private val statisticsItemIndex: Ref.IntRef,
    private val onPageItemClick: (page: String) -> Unit,
    private val dirty: Int
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A missing page or URL shows as "-". The background is read from the counter before it is
        // incremented, so rows composed in order from 0 go plain, gray, plain: index 1 gives 1 % 2
        // == 1. A state that is not a LinkClickDetailedItem throws ClassCastException here.
        TrackableLinkStatisticItem(
            modifier = Modifier.height(40.dp),
            style = LinkDetailsTypography.tableCellTextStyle,
            pagesCount = (state as TrackableLinkDetailItem.LinkClickDetailedItem).value.page ?: "-",
            linkUrl = (state as TrackableLinkDetailItem.LinkClickDetailedItem).value.linkUrl ?: "-",
            clicksCount = (state as TrackableLinkDetailItem.LinkClickDetailedItem).value.clickCount.toString(),
            isGrayBackground = (statisticsItemIndex.element) % 2 == 1,
            onItemClick = onPageItemClick,
        )
        // Shared row counter drives the alternating stripe of the next row
        statisticsItemIndex.element++
    }
}
