/*
 * Draws a white promotional panel that pairs a plan chart image with an upgrade prompt, in one
 * portrait layout and one landscape layout. Each layout picks its gaps, paddings and image size
 * from isMediumTablet(), using the smaller set of values when it returns true. Both layouts hand
 * the title, subtitle and button to UpgradePlanText and pass the caller's click callback through
 * unchanged. In portrait the prompt is drawn over the image; in landscape it sits beside the
 * image.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.SmallPlanChartTypography
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isMediumTablet

/**
 * Stacks, from top to bottom, a top gap, the header text, the image with the prompt laid over it,
 * and a bottom gap. On a medium tablet the gaps are 30dp and 40dp; otherwise they are 70dp and
 * 80dp.
 */
@Composable
fun SmallPlanChartPortrait(onUpgradeClick: () -> Unit) {
    // These are Dp heights for the two white gaps, not Modifiers. The one ending in 1 is the top
    // gap and WindowHeightModifier is the bottom gap.
    val WindowHeightModifier1 = when {
        isMediumTablet() -> {
            30.dp
        }
        else -> {
            70.dp
        }
    }
    val WindowHeightModifier = when {
        isMediumTablet() -> {
            40.dp
        }
        else -> {
            80.dp
        }
    }
    // This is the fixed empty width kept to the right of the prompt inside the overlay Row.
    val WindowWidthModifier = when {
        isMediumTablet() -> {
            20.dp
        }
        else -> {
            70.dp
        }
    }
    // The image has a fixed size, and ContentScale.Crop scales the drawable to fill that box and
    // clips whatever overflows it.
    val ImageSizeModifier = when {
        isMediumTablet() -> {
            Modifier.size(width = 320.dp, height = 220.dp)
        }
        else -> {
            Modifier.size(width = 430.dp, height = 280.dp)
        }
    }
    // This is the header's start inset in dp. It is an absolute value, not a fraction of the
    // width.
    val PaddingStartPercentage = if (isMediumTablet()) 55.dp else 78.dp
    val headerBottomPadding = if (isMediumTablet()) 0.dp else 9.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier
                .background(colorWhite)
                .height(WindowHeightModifier1)
                .fillMaxWidth()
        )
        Text(
            modifier = Modifier.padding(
                start = PaddingStartPercentage,
                top = 0.dp,
                end = 0.dp,
                bottom = headerBottomPadding,
            ),
            text = stringResource(R.string.trackableLinksDetail_chart_image_title),
            style = SmallPlanChartTypography.headerTextStyle,
        )
        // Box draws its children in order, so the Row declared after the Image is painted on top
        // of it. The Box is as tall as its tallest child: 280dp for the non-tablet image, or 270dp
        // from the Row when the tablet image is only 220dp.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(R.drawable.small_plan_portrait),
                contentDescription = null,
                modifier = ImageSizeModifier,
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Crop
            )
            // The Row has a fixed height of 270dp. On a medium tablet the prompt is centred in
            // that height; otherwise it is pushed to the bottom edge.
            Row(
                Modifier
                    .height(270.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = if (isMediumTablet()) Alignment.CenterVertically else Alignment.Bottom,
            ) {
                // The trailing spacer's width is taken out first, and the rest is split 1:1.5
                // between this spacer and the prompt. For example, with 1000dp of width on a
                // non-tablet: 1000 − 70 = 930, so the spacer gets 372dp and the prompt gets 558dp.
                Spacer(modifier = Modifier.weight(1f))
                UpgradePlanText(Modifier.weight(1.5f), onUpgradeClick)
                Spacer(modifier = Modifier.width(WindowWidthModifier))
            }
        }
        Spacer(
            modifier = Modifier
                .background(colorWhite)
                .height(WindowHeightModifier)
                .fillMaxWidth()
        )
    }

}

/**
 * Puts the header and image in a left column and the upgrade prompt to its right, with the whole
 * row framed by top and bottom gaps.
 */
@Composable
fun SmallPlanChartLandscape(onUpgradeClick: () -> Unit) {
    val ImageSizeModifier = when {
        isMediumTablet() -> {
            Modifier.size(width = 400.dp, height = 250.dp)
        }
        else -> {
            Modifier.size(width = 700.dp, height = 317.dp)
        }
    }
    // Both branches give 17dp, so the header's bottom padding is the same on every device class.
    val headerBottomPadding = when {
        isMediumTablet() -> {
            17.dp
        }
        else -> {
            17.dp
        }
    }
    val PadingStartPercentage = when {
        isMediumTablet() -> {
            85.dp
        }
        else -> {
            115.dp
        }
    }
    val WindowHeightModifier1 = when {
        isMediumTablet() -> {
            40.dp
        }
        else -> {
            60.dp
        }
    }
    val WindowHeightModifier = when {
        isMediumTablet() -> {
            20.dp
        }
        else -> {
            40.dp
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier.height(WindowHeightModifier1)
        )
        // The three fixed spacers take 50 + 60 + 72 = 182dp. Both weighted children have weight
        // 1f, so they split the remaining width equally.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(50.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier.padding(
                        start = PadingStartPercentage,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = headerBottomPadding,
                    ),
                    text = stringResource(R.string.trackableLinksDetail_chart_image_title),
                    style = SmallPlanChartTypography.headerTextStyle,
                )
                // Modifier.size respects the incoming constraints. If the weighted column is
                // narrower than the requested width (700dp or 400dp), the image is held to the
                // column's width.
                Image(
                    painter = painterResource(R.drawable.small_plan_landscape),
                    contentDescription = null,
                    modifier = ImageSizeModifier,
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.width(60.dp))
            UpgradePlanText(Modifier.weight(1f), onUpgradeClick)
            Spacer(modifier = Modifier.width(72.dp))
        }
        Spacer(modifier = Modifier.height(WindowHeightModifier))
    }
}

/**
 * Lays out the title, the subtitle and the upgrade button in a column. The caller's modifier is
 * applied to that column so the parent Row can give it a weight. Text styles, the gap above the
 * button and the button's size all switch on isMediumTablet().
 */
@Composable
fun UpgradePlanText(modifier: Modifier, onUpgradeClick: () -> Unit) {
    val smallPlanChartTitleStyles = when {
        isMediumTablet() -> SmallPlanChartTypography.titleMediumTextStyle
        else -> SmallPlanChartTypography.titleTextStyle
    }
    val smallPlanChartSubTitleStyles = when {
        isMediumTablet() -> SmallPlanChartTypography.subtitleMediumTextStyle
        else -> SmallPlanChartTypography.subtitleTextStyle
    }
    val smallPlanChartButtonTextStyles = when {
        isMediumTablet() -> SmallPlanChartTypography.buttonMediumTextStyle
        else -> SmallPlanChartTypography.buttonTextStyle
    }
    val spacerHeightModifier = if (isMediumTablet()) 20.dp else 24.dp
    // The button is a fixed 180×37dp on a medium tablet and 200×50dp otherwise.
    val buttonSizeCMP = when {
        isMediumTablet() -> Modifier
            .height(37.dp)
            .width(180.dp)
        else -> Modifier
            .height(50.dp)
            .width(200.dp)
    }
    Column(
        modifier = modifier,
    ) {
        Text(
            text = stringResource(id = R.string.trackableLink_details_lowPlan_title),
            style = smallPlanChartTitleStyles,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(id = R.string.trackableLink_details_lowPlan_text),
            style = smallPlanChartSubTitleStyles,
        )
        Spacer(modifier = Modifier.height(spacerHeightModifier))
        // With zero content padding, Button does not add its default inner padding, so the label
        // gets the whole fixed button area.
        val mPadding = PaddingValues(0.dp)
        // Every press calls onUpgradeClick directly. The composable keeps no state of its own.
        Button(
            onClick = onUpgradeClick,
            modifier = buttonSizeCMP,
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            contentPadding = mPadding
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
                text = stringResource(id = R.string.trackableLink_details_lowPlan_upgrade),
                style = smallPlanChartButtonTextStyles,
            )
        }
    }
}

/**
 * Renders both layouts one above the other with no-op callbacks, so both variants can be inspected
 * in a single preview.
 */
@Preview
@Composable
fun SmallerPlan_preview() {
    Column(
        modifier = Modifier,
    ) {
        SmallPlanChartPortrait {}
        SmallPlanChartLandscape {}
    }
}
