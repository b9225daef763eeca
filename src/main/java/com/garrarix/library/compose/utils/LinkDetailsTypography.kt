/*
 * Fixed robotoRegular text styles for a link-details screen, covering titles, tab names, table
 * headers and cells, and an info title for each layout size. The styles differ mainly in color and
 * weight: W500 for headers and tab names, W400 for body text.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object LinkDetailsTypography {
    val titleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 17.sp,
    )

    /**
     * Identical to titleTextStyle except for the color, so swapping between the two keeps the same
     * text metrics.
     */
    val titleErrorTextStyle = TextStyle(
        color = textColorError,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 17.sp,
    )

    /**
     * The only style here with letter spacing, adding 0.7sp between characters of 14sp text.
     */
    val tabNameTextStyle = TextStyle(
        color = colorAccent,
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        letterSpacing = 0.7.sp,
        lineHeight = 17.sp,
    )

    val tableHeaderTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 16.sp,
    )

    val tableCellTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 16.sp,
    )

    val mobileInfoTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 19.sp,
    )

    val tabletInfoTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 16.sp,
    )
}
