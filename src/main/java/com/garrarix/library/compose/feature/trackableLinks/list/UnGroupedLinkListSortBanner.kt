/*
 * Wraps SortByDateBanner in an invokable object that holds the sort and order captions and the
 * click handler, so callers build it with values and then invoke it inside composition.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.Composable
import com.garrarix.library.compose.feature.trackableLinks.SortByDateBanner

internal class UnGroupedLinkListSortBanner(
    private val sortByText: String,
    private val orderByText: String,
    private val onSortButtonClick: () -> Unit
) {
    @Composable
    operator fun invoke() = SortByDateBanner(
        sortByText = sortByText,
        orderByText = orderByText,
        onSortBannerClick = onSortButtonClick
    )
}
