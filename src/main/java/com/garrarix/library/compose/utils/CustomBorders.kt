package com.garrarix.library.compose.utils

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.min

/**
 * Adds a custom border to the composable.
 *
 * @param topWidth The width of the top border.
 * @param bottomWidth The width of the bottom border.
 * @param leftWidth The width of the left border.
 * @param rightWidth The width of the right border.
 * @param brush The brush to be used to draw the border.
 */
internal fun Modifier.customRectBorders(
    topWidth: Dp,
    bottomWidth: Dp,
    leftWidth: Dp = 0.dp,
    rightWidth: Dp = 0.dp,
    brush: Brush = SolidColor(dividerColor)
): Modifier {
    // composed gives each use site its own composition, so the remember below keeps one draw-cache
    // lambda until a width or the brush changes.
    return this.composed(
        inspectorInfo = if (isDebugInspectorInfoEnabled) {
            {
                name = "customRectBorders"
                if (brush is SolidColor) {
                    properties["color"] = brush.value
                    value = brush.value
                } else {
                    properties["brush"] = brush
                }
                properties["topWidth"] = topWidth
                properties["bottomWidth"] = bottomWidth
                properties["leftWidth"] = leftWidth
                properties["rightWidth"] = rightWidth
            }
        } else {
            // Without debug inspection no inspector data is built, so normal builds pay nothing
            // for it.
            NoInspectorInfo
        },
        factory = {
            val onBuildDrawCache: CacheDrawScope.() -> DrawResult =
                remember(topWidth, brush, bottomWidth, leftWidth, rightWidth) {
                    {
                        onDrawWithContent {
                            // Content is drawn first, so borders paint over it rather than behind
                            // it.
                            drawContent()
                            // Each side is independent; a width of zero or less draws nothing on
                            // that side.
                            if (topWidth > 0.dp) drawTopLine(
                                topWidth,
                                brush
                            )
                            if (bottomWidth > 0.dp) drawBottomLine(
                                bottomWidth,
                                brush
                            )
                            if (leftWidth > 0.dp) drawLeftLine(
                                leftWidth,
                                brush
                            )
                            if (rightWidth > 0.dp) drawRightLine(
                                rightWidth,
                                brush
                            )
                        }
                    }
                }
            then(Modifier.drawWithCache(onBuildDrawCache))
        }
    )
}

/**
 * Draws a line at the top of the composable.
 *
 * @param width The width of the line.
 * @param brush The brush to be used to draw the line.
 */
private fun DrawScope.drawTopLine(width: Dp, brush: Brush) {
    // Hairline is exactly one pixel; other widths round up to whole pixels, e.g. 1dp at density
    // 2.75 is 2.75px, drawn as 3px.
    val strokeWidth = if (width == Dp.Hairline) {
        1f
    } else {
        ceil(width.toPx())
    }
    // The stroke never exceeds half the smaller side, rounded up: 16px on a 100x9px box becomes
    // 5px.
    val strokeWidthPx = min(strokeWidth, ceil(size.minDimension / 2))
    // drawLine centres the stroke on the line, so offsetting by half keeps it inside the bounds: a
    // 5px stroke at y = 2.5 covers 0 to 5.
    val y = strokeWidthPx / 2
    drawLine(
        brush = brush,
        start = Offset(x = 0f, y = y),
        end = Offset(x = size.width, y = y),
        strokeWidth = strokeWidthPx
    )
}

/**
 * Draws a line at the bottom of the composable.
 *
 * @param width The width of the line.
 * @param brush The brush to be used to draw the line.
 */
private fun DrawScope.drawBottomLine(width: Dp, brush: Brush) {
    val strokeWidth = if (width == Dp.Hairline) {
        1f
    } else {
        ceil(width.toPx())
    }
    val strokeWidthPx = min(strokeWidth, ceil(size.minDimension / 2))
    // Centred half a stroke above the bottom edge so the whole stroke stays inside.
    val y = size.height - strokeWidthPx / 2
    drawLine(
        brush = brush,
        start = Offset(x = 0f, y = y),
        end = Offset(x = size.width, y = y),
        strokeWidth = strokeWidthPx
    )
}

/**
 * Draws a line on the left side of the composable.
 *
 * @param width The width of the line.
 * @param brush The brush to be used to draw the line.
 */
private fun DrawScope.drawLeftLine(width: Dp, brush: Brush) {
    // draw at the center of the stroke
    val strokeWidth = if (width == Dp.Hairline) {
        1f
    } else {
        ceil(width.toPx())
    }
    val strokeWidthPx = min(strokeWidth, ceil(size.minDimension / 2))
    val x = strokeWidthPx / 2
    drawLine(
        brush = brush,
        start = Offset(x = x, y = 0f),
        end = Offset(x = x, y = size.height),
        strokeWidth = strokeWidthPx
    )
}

/**
 * Draws a line on the right side of the composable.
 *
 * @param width The width of the line.
 * @param brush The brush to be used to draw the line.
 */
private fun DrawScope.drawRightLine(width: Dp, brush: Brush) {
    // draw at the center of the stroke
    val strokeWidth = if (width == Dp.Hairline) {
        1f
    } else {
        ceil(width.toPx())
    }
    val strokeWidthPx = min(strokeWidth, ceil(size.minDimension / 2))
    // Half a stroke in from the right edge, as the left line is from the left.
    val x = size.width - strokeWidthPx / 2
    drawLine(
        brush = brush,
        start = Offset(x = x, y = 0f),
        end = Offset(x = x, y = size.height),
        strokeWidth = strokeWidthPx
    )
}
