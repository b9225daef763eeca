/*
 * Renders a white, full-width block telling the user their plan is too low, with a title, a
 * subtitle and an upgrade button, all left-aligned. The caller supplies the click handler. The
 * strings and font come from resources in R, and the composable keeps no state of its own.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorErrorSubtitle

/**
 * Each tap on the button only invokes onUpgradeClick. The caller's modifier comes before this
 * block's own background and width, so any padding the caller adds sits outside the white
 * background.
 */
@Composable
fun UpgradeChartPlan(
    modifier: Modifier = Modifier,
    onUpgradeClick: () -> Unit
) {
    Column(
        modifier = modifier
            .background(colorWhite)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Title and subtitle share the 24dp horizontal inset, so their left edges line up with the
        // button's 24dp start padding.
        Text(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 20.dp),
            text = stringResource(R.string.trackableLink_details_lowPlan_title),
            style = TextStyle(
                color = textColorDefault,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                lineHeight = 22.sp
            )
        )
        // The 24dp bottom padding here is the only space between the subtitle and the button,
        // since the button adds no top padding.
        Text(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 8.dp, bottom = 24.dp),
            text = stringResource(R.string.trackableLink_details_lowPlan_text),
            style = TextStyle(
                color = textColorErrorSubtitle,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                lineHeight = 19.sp
            )
        )
        // Width is set before padding, so the padding falls inside the 200dp. The button surface
        // is 200 - 24 = 176dp wide and sits 24dp from the left, with a 20dp gap below it.
        Button(
            modifier = Modifier
                .width(200.dp)
                .padding(start = 24.dp, bottom = 20.dp),
            onClick = onUpgradeClick,
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            content = {
                Text(
                    text = stringResource(R.string.trackableLink_details_lowPlan_upgrade),
                    style = TextStyle(
                        color = colorWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = FontFamily(Font(R.font.roboto_regular)),
                        textAlign = TextAlign.Center
                    )
                )
            }
        )
    }
}

@Preview
@Composable
fun SmallPlan_preview() {
    // The trailing lambda fills onUpgradeClick with a no-op, so the preview button does nothing
    // when tapped.
    UpgradeChartPlan {

    }
}
