/*
 * Hides the chart tooltip when a touch lands outside its rectangle, by clearing the tooltip data
 * and position states it holds.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import android.view.MotionEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration

// Callback to dismiss the tooltip if clicked outside of it
internal class TooltipDismissListener(
    private val tooltipPosition: MutableState<Offset?>,
    private val tooltipSize: MutableState<IntSize>,
    private val tooltipData: MutableState<PageViewDuration?>,
) : (MotionEvent) -> Unit {

    override fun invoke(event: MotionEvent) {
        // With no position set, no tooltip is showing and the event is ignored.
        tooltipPosition.value?.let { offset ->
            val left = offset.x
            val right = offset.x + tooltipSize.value.width
            // Bounds are inclusive, so with offset x 100 and width 50, a touch at x 150 keeps the
            // tooltip.
            val xBoundsMatched = event.x in left..right
            val top = offset.y
            val bottom = offset.y + tooltipSize.value.height
            val yBoundsMatched = event.y in top..bottom
            if (!xBoundsMatched || !yBoundsMatched) {
                // Both states are cleared, so the next touch finds no position and does nothing.
                tooltipData.value = null
                tooltipPosition.value = null
            }
        }
    }
}
