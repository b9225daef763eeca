/*
 * Wraps SortByDateBanner in a callable composable object, forwarding the sort and order labels
 * unchanged and routing the banner's click straight to onSortButtonClick.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.Composable

import com.garrarix.library.compose.feature.trackableLinks.SortByDateBanner

class SortBannerContent(
    private val sortByText: String,
    private val orderByText: String,
    private val onSortButtonClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        SortByDateBanner(
            sortByText = sortByText,
            orderByText = orderByText,
            onSortBannerClick = onSortButtonClick
        )
    }
}
