/*
 * Fills each indexed lazy list slot of the chart background with an empty Spacer of height
 * rowHeight, drawing no label.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class ChartBackgroundSpacer(
    private val rowHeight: Dp,
) : IndexedContent {

    /**
     * The index is required by IndexedContent but never read, so every slot gets the same height.
     */
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // Time spacer
        Spacer(
            modifier = Modifier.height(rowHeight)
        )
    }
}
