/*
 * Draws shimmering placeholders for a statistics screen while it loads: a header bar and a bar
 * chart with a row of small label blocks under it. Each of the two public screens builds its own
 * infinite transition that animates a float from 0 to 1000 every second and uses it as the end
 * point of a linear gradient, so the gray gradient sweeps across the shapes. LoadingChartScreen
 * hands one brush to every LoaderItem, so all its bars shimmer in step. Sizes switch between phone
 * and tablet values through isTabletDevice and isMediumTablet, and between orientations through
 * isPortrait.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorGrayLight
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isMediumTablet
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun LoadingHeaderStatistics(isPortrait: Boolean) {
    val transition = rememberInfiniteTransition()
    // The value restarts from 0 after each cycle and speeds up through it under
    // FastOutLinearInEasing. While it is below 200 the end point lies before the fixed start of
    // (200, 200), so the gradient runs the opposite way until the two points meet.
    val infiniteTransition = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                delayMillis = 0,
                easing = FastOutLinearInEasing
            )
        ))
    // Shimmer gradient whose end point moves with the animated value
    val brush = Brush.linearGradient(
        colors = listOf(
            colorGrayLight.copy(alpha = 0.9f),
            colorGrayLight.copy(alpha = 0.3f),
            colorGrayLight.copy(alpha = 0.9f),
        ),
        start = Offset(200f, 200f),
        end = Offset(infiniteTransition.value, infiniteTransition.value)
    )

    // Top gap is 15dp on phones, and on tablets 26dp in portrait or 30dp in landscape.
    val top = if (!isTabletDevice()) 15.dp else if (isPortrait) 26.dp else 30.dp

    Box(
        modifier = Modifier
            .background(colorWhite)
            .padding(horizontal = 16.dp)
            .padding(top = top)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {

        // Clip comes before background so the brush is drawn with rounded corners. sizeIn caps the
        // width before fillMaxWidth, so on a 700dp-wide box the bar stays 400dp and the Box
        // centres it.
        Spacer(
            modifier = Modifier
                .height(32.dp)
                .clip(RoundedCornerShape(10.dp))
                .sizeIn(maxWidth = 400.dp)
                .fillMaxWidth()
                .background(brush),
        )
    }

}

@Composable
fun LoadingChartScreen(isPortrait: Boolean) {
    val transition = rememberInfiniteTransition()
    val infiniteTransition = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                delayMillis = 0,
                easing = FastOutLinearInEasing
            )
        ))
    // Shimmer gradient whose end point moves with the animated value
    val brush = Brush.linearGradient(
        colors = listOf(
            colorGrayLight.copy(alpha = 0.9f),
            colorGrayLight.copy(alpha = 0.3f),
            colorGrayLight.copy(alpha = 0.9f),
        ),
        start = Offset(200f, 200f),
        end = Offset(infiniteTransition.value, infiniteTransition.value)
    )

    // Fixed uneven heights give the outline of a bar chart; the row aligns them at the bottom so
    // only their tops vary.
    val height1 = 195.dp
    val height2 = 111.dp
    val height3 = 167.dp
    val height4 = 71.dp
    val height5 = 99.dp
    val height6 = 28.dp
    val height7 = 84.dp
    val height8 = 127.dp
    val height9 = 139.dp

    // Label block height, and the gap after each bar that is passed to LoaderItem as paddingEnd.
    val lastSmallHeight = if (isTabletDevice()) 18.dp else 10.dp
    val width = if (isTabletDevice()) 16.dp else 11.dp
    // Horizontal padding is 28dp on phones, 35dp on tablets where isMediumTablet is true, and 64dp
    // on other tablets.
    val paddingHorizontal =  if (isTabletDevice()) if (isMediumTablet()) 35.dp else 64.dp else 28.dp

    Column(
        modifier = Modifier
            .background(colorWhite)
                .padding(horizontal = paddingHorizontal)
                .padding(bottom = 22.dp)
                .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
            .padding(top = 31.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
        LoaderItem(height1, width, isPortrait, brush)
        LoaderItem(height2, width, isPortrait, brush)
        LoaderItem(height3, width, isPortrait, brush)
        LoaderItem(height4, width, isPortrait, brush)
        LoaderItem(height5, width, isPortrait, brush)
        LoaderItem(height6, width, isPortrait, brush)
        LoaderItem(height7, width, isPortrait, brush)
        LoaderItem(height8, width, isPortrait, brush)
        // The last bar gets no end gap, so the row has no trailing space. On a phone the row is 9
        // × 28dp + 8 × 11dp = 340dp wide.
        LoaderItem(height9, 0.dp, isPortrait, brush)
        }
        // Uses the same bar widths and gaps as the row above, so each small block lines up under
        // one bar.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, width, isPortrait, brush)
            LoaderItem(lastSmallHeight, 0.dp, isPortrait, brush)
        }
    }


}

@Composable
fun LoaderItem(height: Dp, paddingEnd: Dp, isPortrait: Boolean, brush: Brush) {
    // Bar width is 28dp on phones. On tablets it is 85dp in landscape, whatever isMediumTablet
    // returns. In portrait it is 40dp where isMediumTablet is true and 56dp otherwise.
    val baseWidth = if (!isTabletDevice()) 28.dp else if (!isPortrait) 85.dp else if (isMediumTablet()) 40.dp else 56.dp
    // Padding comes before width, so the end gap sits outside the bar. The background applies only
    // to the baseWidth × height area, leaving the gap unpainted.
    Spacer(
        modifier = Modifier
            .padding(end = paddingEnd)
            .width(baseWidth)
            .height(height)
            .background(brush)
    )
}

@Composable
@Preview
fun ShimmerLoader_preview() {


    // Stacks the header above the chart in portrait mode to show both loaders together.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        LoadingHeaderStatistics(isPortrait = true)
        LoadingChartScreen(isPortrait = true)
    }
}
