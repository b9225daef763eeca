/*
 * Opens the chart tooltip for one item by writing the item and its position into the given states
 * on click.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration
import kotlin.jvm.internal.Ref

// Show a tooltip when the column is clicked
internal class TooltipShowAction(
    private val item: PageViewDuration,
    private val offsetX: Ref.FloatRef,
    private val offsetY: Float,
    private val tooltipData: MutableState<PageViewDuration?>,
    private val columnOffset: MutableState<Offset?>,
) : () -> Unit {

    override fun invoke() {
        tooltipData.value = item
        // offsetX is read from the ref at click time, so it holds the last captured layout
        // position, while offsetY stays fixed from construction.
        columnOffset.value = Offset(offsetX.element, offsetY)
    }
}
