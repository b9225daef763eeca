package com.garrarix.library.compose.feature.viewFlipbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.textColorDefault

import com.garrarix.compose.R

// Button content showing the cancel label at 16sp
internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.profile_logout_alert_cancel),
        style = TextStyle(
            color = textColorDefault,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            lineHeight = 20.sp
        )
    )
}

// Button content showing the cancel label at 20sp
internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.profile_logout_alert_cancel),
        style = TextStyle(
            color = textColorDefault,
            fontSize = 20.sp,
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            lineHeight = 24.sp
        )
    )
}
