/*
 * Draws indexed time rows for the chart background, each a ChartRow of height rowHeight.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.garrarix.library.utils.formatTimeLabel

class ChartBackgroundTimeRows(
    private val rowHeight: Dp,
    private val divisionSize: Int,
) : IndexedContent {

    /**
     * The label's value is index times divisionSize, so with divisionSize 5 the item at index 3
     * gets formatTimeLabel(15).
     */
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // Time
        ChartRow(
            rowHeight = rowHeight,
            label = formatTimeLabel(index * divisionSize)
        )
    }
}
