/*
 * Places the sort-by-date banner inside a lazy list item. It forwards the sort and order labels,
 * plus the click callback renamed to onSortBannerClick, and draws borders with 0.dp then 1.dp.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.feature.trackableLinks.SortByDateBanner
import com.garrarix.library.compose.utils.customRectBorders

@Composable
private fun LazyItemScope.SortBannerItem(
    sortByText: String,
    orderByText: String,
    onSortButtonClick: () -> Unit,
) {
    SortByDateBanner(
        modifier =
            Modifier
                .customRectBorders(
                    0.dp,
                    1.dp,
                ),
        sortByText = sortByText,
        orderByText = orderByText,
        onSortBannerClick = onSortButtonClick,
    )
}
