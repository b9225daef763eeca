/*
 * Holds shared Compose text styles that all use robotoRegular, each pairing a fixed size, weight
 * and line height with a color from the shared palette. Callers read the values directly, so no
 * state or call order is involved.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TrackableLinksTypography {

    /**
     * Line height equals font size here, so a single 14sp line gets no extra vertical leading.
     */
    val titleTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 14.sp,
        color = textColorDefault
    )

    val titleBoldTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W600,
        fontSize = 14.sp,
        lineHeight = 14.sp,
        color = textColorDefault
    )

    /**
     * Same size and weight as titleBoldTextStyle, but with a 16sp line height and the error color,
     * so error titles get 2sp more leading than normal titles.
     */
    val titleErrorTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W600,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        color = textColorError
    )

    val flipbookInfoTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W400,
        fontSize = 12.sp,
        lineHeight = 12.sp,
        color = textColorErrorSubtitle
    )

    /**
     * Differs from flipbookInfoTextStyle only in color, so swapping the two marks an error without
     * changing text metrics.
     */
    val flipbookInfoErrorTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W400,
        fontSize = 12.sp,
        lineHeight = 12.sp,
        color = textColorError
    )

    val dateTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W400,
        fontSize = 15.sp,
        lineHeight = 20.sp,
        color = textColorErrorSubtitle
    )

    /**
     * This is the smallest style: 10sp text inside 12sp lines.
     */
    val lastVisitTextStyle: TextStyle = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W400,
        fontSize = 10.sp,
        lineHeight = 12.sp,
        color = colorBlackDark
    )

}
