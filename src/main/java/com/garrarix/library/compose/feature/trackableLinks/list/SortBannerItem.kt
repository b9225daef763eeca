/*
 * Renders the sort banner as a lazy-list item, passing the stored sort and order texts and the
 * click callback straight to SortByDateBanner.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.feature.trackableLinks.SortByDateBanner
import com.garrarix.library.compose.utils.customRectBorders

internal class SortBannerItem(

    private val sortByText: String,

    private val orderByText: String,

    private val onSortButtonClick: () -> Unit

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // This draws a one-dp border at the bottom and none at the top, the reverse of the header
        // and footer rows.
        val modifier = Modifier.customRectBorders(topWidth = 0.dp, bottomWidth = 1.dp)

        SortByDateBanner(
            modifier = modifier,
            sortByText = sortByText,
            orderByText = orderByText,
            onSortBannerClick = onSortButtonClick
        )
    }
}
