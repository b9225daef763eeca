/*
 * Renders one fixed-height row that shows the search result count as a pluralized, localized
 * sentence. The text sits at the start of the row and is vertically centered, with a wider start
 * inset on tablets.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.searchTypography
import com.garrarix.library.strings.Plurals

@Composable
fun SearchResultTextItem(size: Int) {

    // The fixed 40.dp height and full width give the count row the same footprint wherever it is
    // placed.
    Row(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The inset is 32.dp when isTabletDevice() returns true and 16.dp otherwise, and it is
        // recomputed on each recomposition of the row.
        val startPadding = if (isTabletDevice()) 32.dp else 16.dp

        // The size argument goes straight to the plural lookup, which picks the wording for that
        // count. wrapContentWidth keeps the text at its measured width inside the full-width row.
        Text(
            modifier = Modifier
                .padding(start = startPadding)
                .wrapContentWidth(),
            text = Plurals.shared.flipbooks_searchTotalFound_text(size),
            style = searchTypography.h4,
        )
    }
}
