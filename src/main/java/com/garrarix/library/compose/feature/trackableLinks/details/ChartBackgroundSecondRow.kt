/*
 * Draws one lazy list item of the chart background: a ChartRow of height rowHeight labelled with
 * formatTimeLabel(1), fixed rather than taken from an index.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.garrarix.library.utils.formatTimeLabel

class ChartBackgroundSecondRow(
    private val rowHeight: Dp,
) : Content {

    @Composable
    override fun LazyItemScope.invoke() {
        // Time
        ChartRow(
            rowHeight = rowHeight,
            label = formatTimeLabel(1)
        )
    }
}
