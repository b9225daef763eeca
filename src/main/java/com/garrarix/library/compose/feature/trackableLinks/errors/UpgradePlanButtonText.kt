/*
 * Shows the upgrade-plan label in white 16 sp text. Its RowScope receiver means it can only be
 * called from row content, such as a button body.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite

@Composable
internal fun RowScope.UpgradePlanButtonText() {
    Text(
        text = stringResource(id = R.string.trackableLink_details_lowPlan_upgrade),
        style = TextStyle(
            color = colorWhite,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            lineHeight = 19.sp
        ),
    )
}
