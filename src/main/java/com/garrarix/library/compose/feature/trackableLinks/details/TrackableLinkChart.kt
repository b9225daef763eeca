/*
 * Draws a bar chart of per-page view durations, with a tooltip for the tapped bar and, when the
 * bars overflow the screen width, a miniature overview strip with a draggable window. ChartInfo
 * works out slot and bar widths from the screen width and item count, scales the Y axis from the
 * bars currently visible via calculatePropertiesForYAxis, and layers a LazyRow of bars over
 * ChartBackground's grid. Selecting a bar stores it in shared state. The bar's measured position
 * and the tooltip's measured size feed the tooltip offset, and an activity-level touch listener
 * clears the selection when a touch lands outside the tooltip. Taps on the small chart and drags
 * of SmallChartIndicator both scroll the same LazyListState, and the indicator position is read
 * back from that state, so the big chart and the strip move together.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import android.content.res.Configuration
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.library.compose.utils.TouchDownEventProducer
import com.garrarix.library.compose.utils.chartBarColor
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.gesturesDisabled
import com.garrarix.library.compose.utils.getActivity
import com.garrarix.library.compose.utils.getFullOffset
import com.garrarix.library.compose.utils.rememberScrollOffsetContext
import com.garrarix.library.compose.utils.rememberScrollVisibilityContext
import com.garrarix.library.compose.utils.toDp
import com.garrarix.library.compose.utils.toPixels
import com.garrarix.library.compose.utils.tooltipBackgroundColor
import com.garrarix.library.compose.utils.tooltipBorderColor
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration
import com.garrarix.library.utils.formatLinkTime
import com.soywiz.kmem.toIntCeil
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.roundToInt
import androidx.compose.ui.unit.times

/**
 * Entry composable: one bar per statistics element in list order, and onShowPageClick receives the
 * page string of the bar whose tooltip is tapped. The Configuration parameter only supplies
 * screenWidthDp.
 */
@Composable
fun ChartInfo(
    isUpgradePlan: Boolean,
    modifier: Modifier = Modifier,
    statistics: List<PageViewDuration>,
    onShowPageClick: (String) -> Unit,
    currentConfiguration: Configuration = LocalConfiguration.current,
) {
    // screen width without side padding
    val sidePadding = 56.dp
    val sidePaddingPx = sidePadding.toPixels()
    // Usable chart width is the screen width minus sidePadding. The LazyRow uses the same 56dp as
    // its start padding, which equals ChartRow's 48dp label plus its 8dp divider gap.
    val screenWidth = Dp(currentConfiguration.screenWidthDp.toFloat()) - sidePadding
    val screenWidthPx = screenWidth.toPixels()

    // Example: a 360dp screen leaves 304dp, and 304 / 32 = 9.5 truncates to 9 visible bars, so 28
    // statistics make the chart scrollable.
    val itemsSize = statistics.size
    // fixed width of an item in a scrollable chart
    val itemWidth = 32.dp
    // bar width in a scrollable chart
    val singleItemExtraSpace = 24.dp
    // max number of items that fit on the screen without scrolling
    val visibleItemsSize = (screenWidth / itemWidth).absoluteValue.toInt()
    // does it need to scroll
    val isScrollable = itemsSize > visibleItemsSize
    // is there a range element in the chart that requires a follow-up note
    val hasRangeItem = statistics.firstOrNull { item -> item.page.contains("-") } != null

    // total width of a single item in the chart - fixed for scrollable elements
    val singleItemTotalWidth = if (isScrollable) itemWidth else screenWidth / itemsSize
    // item padding depends on chart scrollability and number of elements
    val singleItemPadding = if (isScrollable) {
        // Scrollable bars are 24dp with 4dp on each side, filling the fixed 32dp slot. Otherwise
        // the slot is screenWidth / itemsSize and calculateEmptySpaceRatio sets the empty share.
        // On a 304dp chart where 9 fit, 5 items give a 60.8dp slot and a ratio of 1/3, so about
        // 10.1dp per side and a 40.5dp bar.
        4.dp
    } else {
        (singleItemTotalWidth * calculateEmptySpaceRatio(itemsSize, visibleItemsSize)) / 2
    }
    // width of an item's bar
    val singleItemScrollableWidth =
        if (isScrollable) singleItemExtraSpace else singleItemTotalWidth - (2 * singleItemPadding)

    // width of a single item in px along with all padding/offsets
    val singleItemTotalWidthPx = singleItemTotalWidth.toPixels()
    // minimal distance between the tooltip and the chart edges (in px to simplify calculations)
    val chartToChildrenVerticalPaddingPx = 2.dp.toPixels()

    // A single list state is shared by the bar row, the visible-range Y scaling, the small chart
    // taps and the indicator drag; all scrolling goes through it.
    val chartScrollState = rememberLazyListState()
    val chartModifier = modifier.gesturesDisabled(isUpgradePlan)

    Column(
        modifier = chartModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Null means no bar is selected and no tooltip is shown. While a bar is selected, every
        // other bar dims to half alpha.
        var selectedItemData by remember { mutableStateOf<PageViewDuration?>(null) }
        // Tooltip size, the selected bar's position and the tooltip's window position are written
        // from layout callbacks and read by the offset calculation and the outside-touch check.
        var tooltipSize by remember { mutableStateOf(IntSize.Zero) }
        var chartItemOffset by remember { mutableStateOf(Offset.Zero) }
        var tooltipPos by remember { mutableStateOf<Offset?>(null) }

        // The context's activity must implement TouchDownEventProducer, because the `as` cast
        // throws otherwise. The listener is registered once for this composition and cleared on
        // dispose.
        val touchProducer = LocalContext.current.getActivity() as TouchDownEventProducer
        DisposableEffect(Unit) {
            // a touch outside of the tooltip hides it
            touchProducer.setOnTouchDownListener { touchOffset ->
                val position = tooltipPos
                if (position != null) {
                    // This is an inclusive bounds check in window coordinates, so touches on the
                    // tooltip itself are left to its own clickable.
                    val isInsideTooltip =
                        touchOffset.x in position.x..(position.x + tooltipSize.width) &&
                            touchOffset.y in position.y..(position.y + tooltipSize.height)
                    if (!isInsideTooltip) {
                        selectedItemData = null
                    }
                }
            }
            onDispose {
                touchProducer.setOnTouchDownListener(null)
            }
        }

        Spacer(modifier = Modifier.height(12.dp))
        Box {
            // The Y scale uses only the visible bars, so scrolling rescales the axis and the bars
            // animate to their new heights. The subList end is lastVisibleIndex + 1 because that
            // bound is exclusive.
            val scrollVisibilityContext = rememberScrollVisibilityContext(chartScrollState)
            // init props for y-axis
            val (yAxisMax, yAxisSize) = calculatePropertiesForYAxis(
                statistics.subList(
                    scrollVisibilityContext.firstVisibleIndex,
                    scrollVisibilityContext.lastVisibleIndex + 1
                )
            )
            // 192dp is split into yAxisSize + 1 rows, matching ChartBackground, and the plot spans
            // yAxisSize of them. Preview numbers: 35.13s rounds to 36 with 6 divisions, giving a
            // 192 / 7 ≈ 27.4dp step, a chart height of about 164.6dp and a label offset of about
            // 3.4dp.
            val yAxisHeightStep = 192.dp / (yAxisSize + 1)
            val chartHeight = yAxisSize * yAxisHeightStep
            val yAxisVerticalOffset = yAxisHeightStep - 24.dp

            ChartBackground(
                divisionNumber = yAxisSize, maxY = yAxisMax
            )

            // Bar bottoms sit at 12 + step − 24 + yAxisSize × step = 192 − 12dp from the Box top.
            // That is the centre of ChartBackground's bottom row, where its zero divider is drawn.
            LazyRow(
                modifier = Modifier.padding(
                    start = sidePadding, top = 12.dp + yAxisVerticalOffset
                ), state = chartScrollState
            ) {
                // Items are keyed by position, not by content.
                itemsIndexed(statistics, key = { index, _ -> index }) { index, item ->
                    val barHeight by animateDpAsState(
                        targetValue = if (yAxisMax > 0) {
                            // Bar height is the duration's share of the rounded axis maximum. A
                            // zero maximum (empty or all-zero visible range) gives flat bars
                            // instead of a division by zero.
                            chartHeight * (item.viewDuration / yAxisMax).toFloat()
                        } else {
                            0.dp
                        }
                    )
                    val barAlpha by animateFloatAsState(
                        targetValue = if (selectedItemData == null || selectedItemData == item) 1f else 0.5f
                    )
                    Column(
                        modifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                if (selectedItemData == item) {
                                    // Only the selected bar reports its position, and it reports
                                    // again whenever it moves, so the tooltip follows the bar
                                    // while the row scrolls.
                                    chartItemOffset = coordinates.positionInParent()
                                }
                            }
                            .clickable { selectedItemData = item }
                            .padding(horizontal = singleItemPadding)
                            .width(singleItemScrollableWidth),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(
                            modifier = Modifier
                                .height(chartHeight)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.BottomCenter,
                        ) {
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(barHeight)
                                    .alpha(barAlpha)
                                    .background(chartBarColor)
                            )
                        }
                        // The gap between a bar and its label equals the row offset used in the
                        // LazyRow's top padding.
                        Spacer(modifier = Modifier.height(yAxisVerticalOffset))
                        // with range items the labels are wider, so every second one is skipped
                        if (!hasRangeItem || index % 2 == 0) {
                            Text(
                                text = item.page,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }

            // the tooltip stays transparent until its size is known
            var isTooltipSizeChanged by remember { mutableStateOf(false) }
            // Clearing the selection re-arms the transparency, so the next tooltip stays hidden
            // until it has been measured.
            if (selectedItemData == null) {
                isTooltipSizeChanged = false
            }

            selectedItemData?.let { data ->
                val tooltipOffset = remember(tooltipSize, chartItemOffset) {
                    // The tooltip is centred horizontally over the item slot, with its bottom edge
                    // at the item's top.
                    val tooltipX = chartItemOffset.x + singleItemTotalWidthPx / 2f - tooltipSize.width / 2f
                    val tooltipY = chartItemOffset.y - tooltipSize.height
                    // The tooltip is kept at least 2dp inside both horizontal edges of the chart
                    // width and never above the Box top.
                    var coercedX = tooltipX.coerceIn(
                        chartToChildrenVerticalPaddingPx,
                        screenWidthPx - tooltipSize.width - chartToChildrenVerticalPaddingPx
                    )
                    val coercedY = tooltipY.coerceAtLeast(0f)
                    // no room on the top and on a side - place the tooltip next to the item
                    if (coercedX != tooltipX && coercedY != tooltipY) {
                        // When both clamps apply, the item is near a top corner. A tooltip cut off
                        // on the left moves to the item's right, starting at itemX + slotWidth + 2
                        // × padding. On the right side, expanding the max clamp gives coercedX =
                        // itemX − tooltipWidth − 2 × padding, so the tooltip ends just left of the
                        // item.
                        if (tooltipX < chartToChildrenVerticalPaddingPx) {
                            coercedX += chartItemOffset.x + singleItemTotalWidthPx + chartToChildrenVerticalPaddingPx
                        } else {
                            coercedX -= screenWidthPx - chartItemOffset.x + chartToChildrenVerticalPaddingPx
                        }
                    }
                    // sidePaddingPx shifts the position from the LazyRow's padded content into Box
                    // coordinates. The remember keys recompute the offset only when the tooltip
                    // size or the item position changes.
                    IntOffset((sidePaddingPx + coercedX).toInt(), coercedY.toInt())
                }

                // The tooltip is drawn after the LazyRow in the same Box, so it overlays the bars.
                // Alpha stays 0 until onSizeChanged fires, because until then tooltipSize is zero
                // and the computed offset would be wrong for a frame.
                ChartTooltip(
                    page = data.page,
                    time = data.viewDuration,
                    modifier = Modifier
                        .alpha(if (isTooltipSizeChanged) 1f else 0f)
                        .offset { tooltipOffset }
                        .clickable {
                            // Tapping the tooltip hands the page to the caller, then clears both
                            // the selection and the stored window position, so the outside-touch
                            // check ignores the removed tooltip.
                            onShowPageClick(data.page)
                            selectedItemData = null
                            tooltipPos = null
                        }
                        .onSizeChanged {
                            tooltipSize = it
                            isTooltipSizeChanged = true
                        }
                        .onGloballyPositioned {
                            // The tooltip's position is stored in window coordinates for the
                            // outside-touch check.
                            tooltipPos = Offset(it.positionInWindow().x, it.positionInWindow().y)
                        },
                )
            }
        }

        if (isScrollable) {
            Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                val scrollOffsetContext = rememberScrollOffsetContext(chartScrollState)
                val coroutineScope = rememberCoroutineScope()

                // The strip spans the screen minus the Box's 12dp padding on each side, split
                // evenly per item. At density 1, a 360dp screen with 28 items gives 336dp and 12dp
                // per item.
                val smallChartWidth = Dp(currentConfiguration.screenWidthDp.toFloat()) - 24.dp
                val smallChartWidthPx = smallChartWidth.toPixels()
                var smallItemWidth = smallChartWidth / itemsSize
                val smallItemWidthPx = smallItemWidth.toPixels()
                // part of the small chart matching the visible part of the big chart
                val indicatorWidth = screenWidth / singleItemTotalWidth * smallItemWidth
                // The indicator covers as many small items as big-chart slots fit on screen: 304 /
                // 32 = 9.5 slots × 12dp = 114dp in the example.
                val indicatorWidthPx = indicatorWidth.toPixels()

                // A tap centres the indicator on the tap point, clamped inside the strip. Its left
                // edge then maps to an item index, plus an in-item offset scaled to big-chart
                // pixels. At density 1, a tap at x=200 gives 200 − 57 = 143, which is item 11 and
                // 11/12 of a 32px slot, about 29px.
                val onSmallChartTap: (Offset) -> Unit = { tapOffset ->
                    val scrollPosition = (tapOffset.x - indicatorWidthPx / 2)
                        .coerceIn(0f, smallChartWidthPx - indicatorWidthPx)
                        .toInt()
                    val itemIndex = (scrollPosition / smallItemWidthPx).toInt()
                    coroutineScope.launch {
                        chartScrollState.scrollToItem(
                            itemIndex,
                            ((scrollPosition - smallItemWidthPx * itemIndex) / smallItemWidthPx * singleItemTotalWidthPx).toInt()
                        )
                    }
                }

                // too narrow bars are merged into chunks showing their max value
                val smallChartValues = if (smallItemWidthPx.toDouble() < MIN_SMALL_ITEM_WIDTH) {
                    // Example: 100 items on a 300px strip give 3px each, so chunkSize = ceil(6 /
                    // 3) = 2 and 50 bars are drawn 6px wide.
                    val chunkSize = (MIN_SMALL_ITEM_WIDTH / smallItemWidthPx).toIntCeil()
                    // Only the drawn width grows to a whole chunk; smallItemWidthPx and the tap
                    // mapping keep the per-item width.
                    smallItemWidth *= chunkSize
                    statistics.filteredDurations(chunkSize)
                } else {
                    statistics.map { it.viewDuration.toFloat() }
                }
                // An empty list gives 0 here, which makes the height calculation below fall back
                // to zero-height bars.
                val maxSmallChartValue = smallChartValues.maxOrNull() ?: 0f

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp)
                        .padding(top = 4.dp)
                        .pointerInput(Unit) { detectTapGestures(onTap = onSmallChartTap) },
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Each slot is smallItemWidth wide: a quarter of padding on each side around a
                    // half-width bar.
                    smallChartValues.forEach { value ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = smallItemWidth / 4)
                                .height(24.dp),
                            contentAlignment = Alignment.BottomCenter,
                        ) {
                            // Heights scale to a 24dp track. Bars shorter than one pixel are drawn
                            // at 1.toDp() so zero values still show a baseline.
                            val barHeight = if (maxSmallChartValue > 0f) 24.dp * value / maxSmallChartValue else 0.dp
                            val barHeightPx = barHeight.toPixels()
                            Spacer(
                                modifier = Modifier
                                    .width(smallItemWidth / 2)
                                    .height(if (barHeightPx > 1f) barHeight else 1.toDp())
                                    .background(chartBarColor)
                            )
                        }
                    }
                }

                // getFullOffset, given the slot width, is used as the scroll distance across the
                // big chart. Its share of the content width positions the indicator on the strip.
                val fullOffset = scrollOffsetContext.getFullOffset(singleItemTotalWidthPx)
                // The big chart's content is fixed 32dp slots times the item count, which is 896px
                // at density 1 for 28 items.
                val bigChartContentWidth = singleItemTotalWidthPx * itemsSize
                SmallChartIndicator(
                    modifier = Modifier.gesturesDisabled(isUpgradePlan),
                    smallChartWidth = smallChartWidth,
                    indicatorWidth = indicatorWidth,
                    smallChartOffset = smallChartWidthPx * (fullOffset / bigChartContentWidth),
                ) { scrollRatio ->
                    val scrollPosition = (bigChartContentWidth * scrollRatio).toInt()
                    // The drag reports a fraction of the strip width. Scaling it by the content
                    // width and splitting by the slot width gives an item index and an offset:
                    // 0.25 × 896 = 224 is item 7 with offset 0.
                    coroutineScope.launch {
                        chartScrollState.scrollToItem(
                            (scrollPosition / singleItemTotalWidthPx).toInt(),
                            (scrollPosition % singleItemTotalWidthPx).toInt()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Splits the list into consecutive chunks of chunkSize and keeps each chunk's largest duration,
 * including a shorter final chunk. Durations 3, 1, 4, 1, 5 with chunkSize 2 give 3, 4, 5. max
 * resets to −1.0 after each chunk, so any non-negative duration replaces it.
 */
private fun List<PageViewDuration>.filteredDurations(chunkSize: Int): List<Float> {
    val list = mutableListOf<Float>()
    var max = -1.0
    forEachIndexed { index, data ->
        if (data.viewDuration > max) {
            max = data.viewDuration
        }
        if (index % chunkSize == chunkSize - 1 || index == this.lastIndex) {
            list += max.toFloat()
            max = -1.0
        }
    }
    return list
}

/**
 * A rounded, shadowed card showing the page label and the formatLinkTime of the duration. The
 * caller's modifier comes first, so its offset, alpha and click handling wrap the shadow and
 * padding.
 */
@Composable
fun ChartTooltip(
    page: String,
    time: Double,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(8.dp)
    Column(
        modifier = modifier
            .shadow(elevation = 12.dp, shape = shape)
            .background(tooltipBackgroundColor, shape)
            .border(1.dp, tooltipBorderColor, shape)
            .padding(PaddingValues(horizontal = 16.dp, vertical = 6.dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Page $page",
            modifier = Modifier.padding(bottom = 4.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = formatLinkTime(time),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws divisionNumber + 1 grid rows in the same 192dp that ChartInfo divides, bottom-up via
 * reverseLayout so index 0 is the zero line. Values from calculatePropertiesForYAxis divide
 * evenly, so the integer step is exact: 36 with 6 divisions labels rows 0, 6, …, 36.
 */
@Composable
private fun ChartBackground(divisionNumber: Int, maxY: Int) {
    val chartHeight = 192.dp
    val rowsCount = divisionNumber + 1
    val rowHeight = chartHeight / rowsCount
    val divisionSize = maxY / divisionNumber
    val extraSpace = rowHeight - 24.dp

    // The extra half of rowHeight − 24dp puts the bottom row's centre 12dp above the 192dp mark,
    // where ChartInfo's bars end.
    LazyColumn(
        modifier = Modifier.height(chartHeight + extraSpace / 2),
        reverseLayout = true,
        userScrollEnabled = false,
    ) {
        // An all-zero axis shows only a "0" label at the bottom with blank rows above, still
        // rowsCount rows in total (1 + rowsCount − 2 + 1).
        if (maxY > 0) {
            items(rowsCount) { index ->
                ChartRow(rowHeight = rowHeight, label = formatLinkTime((index * divisionSize).toDouble()))
            }
        } else {
            item {
                ChartRow(rowHeight = rowHeight, label = "0")
            }
            items(rowsCount - 2) {
                ChartRow(rowHeight = rowHeight, label = "")
            }
            item {
                ChartRow(rowHeight = rowHeight, label = "")
            }
        }
    }
}

/**
 * Draggable window over the small chart. It holds no position of its own: it is drawn at the
 * caller's smallChartOffset, and each drag step reports a new ratio through onScroll, so it moves
 * once the scroll state feeds back a new offset.
 */
@Composable
private fun SmallChartIndicator(
    modifier: Modifier,
    smallChartWidth: Dp,
    indicatorWidth: Dp,
    smallChartOffset: Float,
    onScroll: (Float) -> Unit,
) {
    var isIndicatorPressed by remember { mutableStateOf(false) }
    val indicatorMaxLeftPosition = (smallChartWidth - indicatorWidth).toPixels()
    val smallChartWidthPx = smallChartWidth.toPixels()

    Spacer(
        modifier = modifier
            .size(indicatorWidth, 32.dp)
            .offset { IntOffset(smallChartOffset.roundToInt(), 0) }
            .draggable(
                state = rememberDraggableState { delta ->
                    var newOffset = smallChartOffset
                    // rememberDraggableState keeps the latest lambda, so smallChartOffset here is
                    // current. A step that would leave [0, max] snaps to the edge in the drag
                    // direction: at 200 of a 222 max, a +40 step reports 222.
                    val newPosition = newOffset + delta
                    if (newPosition in 0f..indicatorMaxLeftPosition) {
                        newOffset += delta
                    } else if (delta > 0f) {
                        newOffset = indicatorMaxLeftPosition
                    } else if (delta < 0f) {
                        newOffset = 0f
                    }
                    // The new offset is reported as a fraction of the whole strip width, which
                    // ChartInfo multiplies by the big chart's content width.
                    onScroll(newOffset / smallChartWidthPx)
                },
                orientation = Orientation.Horizontal,
                startDragImmediately = true,
                onDragStarted = { isIndicatorPressed = true },
                onDragStopped = { isIndicatorPressed = false },
            )
            .clip(RoundedCornerShape(5.dp))
            .background(colorAccent.copy(alpha = if (isIndicatorPressed) 0.3f else 0.1f))
            .border(
                1.dp,
                colorAccent.copy(alpha = if (isIndicatorPressed) 1f else 0f),
                RoundedCornerShape(5.dp)
            )
    )
}

/**
 * One grid line: a 48dp right-aligned label, then a 1dp divider. The padding comes before the
 * background, so the divider starts 8dp after the label.
 */
@Composable
internal fun ChartRow(rowHeight: Dp, label: String) {
    Row(
        modifier = Modifier.height(rowHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(48.dp),
            fontSize = 12.sp,
            textAlign = TextAlign.End,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(start = 8.dp)
                .background(dividerColor)
        )
    }
}

/**
 * Rounds the largest duration up to an integer, then up by at most 3 so it splits evenly into 7,
 * 6, 5 or 4 sections, and returns (axis maximum, section count). Exact fits for 7, 6 and 5 come
 * first, then +1 fits, then +2 fits, and 4 last. Examples: 13 → 14 with 7, 11 → 12 with 6, 1 → 4
 * with 4; an empty list gives 0 with 7.
 */
fun calculatePropertiesForYAxis(items: List<PageViewDuration>): Pair<Int, Int> {
    val maxY = ceil(items.maxOfOrNull { it.viewDuration } ?: 0.0).toInt()
    return when {
        maxY % 7 == 0 -> maxY to 7
        maxY % 6 == 0 -> maxY to 6
        maxY % 5 == 0 -> maxY to 5
        maxY % 7 == 6 -> (maxY + 1) to 7
        maxY % 6 == 5 -> (maxY + 1) to 6
        maxY % 5 == 4 -> (maxY + 1) to 5
        maxY % 7 == 5 -> (maxY + 2) to 7
        maxY % 6 == 4 -> (maxY + 2) to 6
        maxY % 5 == 3 -> (maxY + 2) to 5
        maxY % 4 == 0 -> maxY to 4
        maxY % 4 == 3 -> (maxY + 1) to 4
        maxY % 4 == 2 -> (maxY + 2) to 4
        else -> (maxY + 3) to 4
    }
}

/**
 * Preview data with 28 mixed single-page and range labels. It scrolls on screens narrower than
 * 952dp (28 × 32dp + 56dp) and draws only every second label.
 */
@Composable
fun Chart_preview() {
    Box(Modifier.fillMaxSize().background(colorWhite))
    ChartInfo(
        isUpgradePlan = true,
        onShowPageClick = {},
        statistics = listOf(
            PageViewDuration("1", 27.990999937057495),
            PageViewDuration("2-3", 16.237000286579132),
            PageViewDuration("4-5", 0.9010000079870224),
            PageViewDuration("6-7", 35.133999824523926),
            PageViewDuration("8-9", 8.097000002861023),
            PageViewDuration("10-11", 2.128999948501587),
            PageViewDuration("12-13", 3.062000036239624),
            PageViewDuration("14-15", 10.90999984741211),
            PageViewDuration("16", 10.071000218391418),
            PageViewDuration("17", 10.0),
            PageViewDuration("18-19", 2.384999990463257),
            PageViewDuration("20-21", 0.6570000052452087),
            PageViewDuration("22", 6.310999870300293),
            PageViewDuration("23", 6.310999870300293),
            PageViewDuration("24-25", 23.107999801635742),
            PageViewDuration("26", 5.0),
            PageViewDuration("27", 5.0),
            PageViewDuration("28-29", 0.718999981880188),
            PageViewDuration("30", 0.6119999885559082),
            PageViewDuration("31", 0.6119999885559082),
            PageViewDuration("32-33", 10.746000409126282),
            PageViewDuration("34", 0.5759999752044678),
            PageViewDuration("35", 0.5759999752044678),
            PageViewDuration("36", 0.40700000524520874),
            PageViewDuration("37", 0.40700000524520874),
            PageViewDuration("38", 3.4230000972747803),
            PageViewDuration("39", 3.4230000972747803),
            PageViewDuration("40", 6.25600004196167),
        )
    )
}

/**
 * Share of an item's width left empty around its bar, split equally between both sides.
 *
 * @return value in range (0, 0.5]
 */
fun calculateEmptySpaceRatio(elementsCount: Int, maxElementsCount: Int): Float =
    if (maxElementsCount == 1) {
        // A single fitting slot is handled here because the formula below divides by
        // maxElementsCount − 1.
        0.5f
    } else {
        // One item gives 1/2, and the ratio falls as items are added, reaching 1/4 when
        // elementsCount equals maxElementsCount: 9 of 9 gives 1 / (2 + 0.25 × 8) = 0.25.
        1 / (2 + (2f / (maxElementsCount - 1)) * (elementsCount - 1))
    }

// minimal width of a small chart bar, in px
private const val MIN_SMALL_ITEM_WIDTH = 6.0
