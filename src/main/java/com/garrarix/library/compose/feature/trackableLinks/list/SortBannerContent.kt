package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.Composable

import com.garrarix.library.compose.feature.trackableLinks.SortByDateBanner

/**
 * Wraps SortByDateBanner as a composable lambda object. The texts and click handler are fixed at
 * construction and passed through unchanged.
 */
@Composable
fun SortBannerContent(
    sortByText: String,
    orderByText: String,
    onSortButtonClick: () -> Unit
) {
    SortByDateBanner(
        sortByText = sortByText,
        orderByText = orderByText,
        onSortBannerClick = onSortButtonClick
    )
}
