/*
 * Draws one column of a bar chart as a lazy-list item: the bar animates to a height proportional
 * to its view duration, fades out when that duration is zero, and shows the page label beneath.
 * Selection and tooltip placement live in two MutableStates owned by the caller, tooltipData and
 * columnOffset. On each composition a FloatRef is handed both to the column's OffsetXCapture
 * positioning callback and to the bar's TooltipShowAction click handler. A vertical offset derived
 * from the bar height is handed to that handler too.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.chartBarColor
import com.garrarix.library.compose.utils.chartBarSelectedColor
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.library.compose.utils.toPixels
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration

import kotlin.jvm.internal.Ref
import androidx.compose.ui.geometry.Offset

/**
 * Holds the chart-wide settings shared by every column; maxItemHeight, itemColumnPadding,
 * itemColumnWidth and backgroundExtraSpace are read as dp.
 */
internal class ChartInfoItemContent(
    private val items: List<PageViewDuration>,
    private val maxY: Int,
    private val maxItemHeight: Float,
    private val itemColumnPadding: Float,
    private val needSkipSecondLabel: Boolean,
    private val backgroundExtraSpace: Float,
    private val itemColumnWidth: Float,
    private val tooltipData: MutableState<PageViewDuration?>,
    private val columnOffset: MutableState<Offset?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // One mutable box is passed to both the positioning callback and the click action, so the
        // click reads whatever value was stored there, not a copy.
        val offset = Ref.FloatRef()

        // Example: maxItemHeight 200, maxY 50, viewDuration 10 gives 200 * 0.2 = 40.dp; maxY of 0
        // or less skips the division and targets 0.dp.
        val height = animateDpAsState(
            targetValue = if (maxY > 0) {
                (maxItemHeight * (item.viewDuration.toFloat() / maxY)).dp
            } else 0.dp,
            animationSpec = tween(
                durationMillis = 600,
            ), label = ""
        )

        // Zero-duration bars animate to fully transparent but still occupy their slot.
        val alpha = animateFloatAsState(
            targetValue = if (item.viewDuration > 0) 1f else 0f,
            animationSpec = tween(
                durationMillis = 600,
            ), label = ""
        )

        Column(
            modifier = Modifier.onGloballyPositioned(OffsetXCapture(offset)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The fixed-height box with bottom alignment makes bars grow upward; with height 200,
            // animated bar 40 and extra space 8, bgOffset is 168.dp in pixels.
            Box(
                modifier = Modifier
                    .height(maxItemHeight.dp)
                    .padding(
                        horizontal = itemColumnPadding.dp,
                        vertical = 0.dp,
                    ),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Space above the bar (plus extra background space), in pixels
                val bgOffset = height.value.let { value ->
                    (maxItemHeight - value.value + backgroundExtraSpace).dp.toPixels().toFloat()
                }

                // Matching is by page value, so two items sharing a page would both highlight.
                val isSelected = item.page == tooltipData.value?.page

                Box(
                    modifier = Modifier
                        .width(itemColumnWidth.dp)
                        .height(height.value)
                        .background(if (isSelected) chartBarSelectedColor else chartBarColor)
                        .noRippleClickable(
                            onClick = TooltipShowAction(
                                item = item,
                                offsetX = offset,
                                offsetY = bgOffset,
                                tooltipData = tooltipData,
                                columnOffset = columnOffset,
                            )
                        )
                        .alpha(alpha.value),
                )
            }

            // With needSkipSecondLabel, odd indexes (1, 3, 5…) get an empty string, but the Text
            // and its top padding are still laid out.
            Text(
                text = if (needSkipSecondLabel && index % 2 == 1) "" else item.page,
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
