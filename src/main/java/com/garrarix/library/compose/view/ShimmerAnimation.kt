/*
 * Paints a shimmer placeholder: an empty Spacer whose background gradient, gray with a thin light
 * stripe, slides across it in an endless linear loop. The measured size drives both the tilt
 * offset from diagonalOffset and the animation's sweep range, so both stay zero until the first
 * layout pass reports a size.
 */
package com.garrarix.library.compose.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import com.garrarix.library.compose.utils.colorGray
import com.garrarix.library.compose.utils.colorGrayLight
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
fun ShimmerAnimation(
    modifier: Modifier = Modifier,
    durationMillis: Int = 900,
    dropOff: Float = 5f,
    tilt: Float = 20f
) {

    /**
     * 记录组件尺寸，并据此计算渐变起点的对角偏移
     * */
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Recomputed only when the size or tilt changes; subtracting it from the start pulls the
    // gradient start up and to the left, so the gradient runs on a slant.
    val offset = remember(size, tilt) { diagonalOffset(size.width.toFloat(), size.height.toFloat(), tilt) }

    /**
     * 通过 Compose 的 infinite 可以实现反复循环动画效果
     * */
    val transition = rememberInfiniteTransition(label = "")
    // The start sweeps from minus the width to plus the width and jumps back to the left at each
    // repeat.
    val startOffsetX by transition.animateFloat(
        initialValue = -size.width.toFloat(),
        targetValue = size.width.toFloat(),
        animationSpec = infiniteRepeatable(animation = tween(durationMillis, easing = LinearEasing)),
        label = "shimmer startOffsetX"
    )

    // With the default dropOff of 5, the outer stops clamp to 0 and 1, and the light stripe covers
    // only 0.4995 to 0.5005 of the gradient line.
    Spacer(
        modifier = modifier
            .background(Brush.linearGradient(
            colorStops = arrayOf(
                max((1f - dropOff) / 2f, 0f) to colorGray,
                max(0.5f - 0.0005f, 0f) to colorGrayLight,
                min(0.5f + 0.0005f, 1f) to colorGrayLight,
                min((1f + dropOff) / 2f, 1f) to colorGray
            ),
            start = Offset(startOffsetX, 0f) - offset,
            end = Offset(startOffsetX + size.width, size.height.toFloat()),
            tileMode = TileMode.Clamp
        ))
            .onGloballyPositioned { /* 通知 size 状态的值，如果发生改变，获取新的 size */
                // A changed size triggers recomposition, which refreshes the offset and the
                // animation range.
                size = it.size
            }
    )
}

/**
 * 对角坐标系，用来保存动效开始和结束的位置
 * */
private fun diagonalOffset(width: Float, height: Float, angle: Float): Offset {
    val angleInRadian = angle / 180f * PI
    val cos = cos(angleInRadian).toFloat()
    val sin = sin(angleInRadian).toFloat()

    // This is half the diagonal, e.g. 70.7 for a 100 by 100 box, so the point falls on the circle
    // around the center.
    val diagonal = sqrt(width.pow(2) + height.pow(2)) / 2f

    val offset = Offset(width / 2 + cos * diagonal, height / 2 + sin * diagonal)
    // For 100 by 100 at 20 degrees, the raw point (116.4, 74.2) clamps to (100, 74.2), and y flips
    // to 25.8; a zero size yields (0, 0).
    return Offset(min(offset.x.coerceAtLeast(0f), width), height - min(offset.y.coerceAtLeast(0f), height))
}
