/*
 * Defines fixed text styles for a small plan chart, grouped as header, title, subtitle and button
 * sizes; each style builds its own FontFamily from the roboto_regular resource rather than sharing
 * one, and takes its color from a named color value.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R

/**
 * Holds the styles as properties of a singleton, so they are built once, on first access to the
 * object.
 */
object SmallPlanChartTypography {
    val headerTextStyle: TextStyle = TextStyle(
        color = subTitleColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 24.sp
    )
    /**
     * The Medium variants step each size down: title 22 to 18 sp, subtitle 16 to 14, button 16 to
     * 14, with line heights shrinking to match.
     */
    val titleTextStyle: TextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 22.sp,
        fontWeight = FontWeight.W500,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 30.sp
    )
    val titleMediumTextStyle: TextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 18.sp,
        fontWeight = FontWeight.W500,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 22.sp
    )
    val subtitleTextStyle: TextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 22.sp
    )
    val subtitleMediumTextStyle: TextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 18.sp
    )
    /**
     * Button styles share the title weight W500 but use colorWhite.
     */
    val buttonTextStyle: TextStyle = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 18.sp
    )
    val buttonMediumTextStyle: TextStyle = TextStyle(
        color = colorWhite,
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        lineHeight = 16.sp
    )
}
