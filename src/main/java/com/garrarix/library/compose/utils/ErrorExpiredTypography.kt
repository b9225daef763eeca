/*
 * Groups fixed text styles for an error or expired-content screen, with separate mobile and tablet
 * sizes for the title and subtitle and one style each for the app bar and button. Every style uses
 * robotoRegular; weight W500 marks the titles, app bar and button, and W400 marks the subtitles.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

internal object ErrorExpiredTypography
{
    val mobileTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 22.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        textAlign = TextAlign.Center,
        lineHeight = 28.sp
    )

    val appBarTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        textAlign = TextAlign.Center,
        lineHeight = 24.sp
    )

    // The tablet title scales the mobile title from 22/28 sp to 32/38 sp, keeping the same 6 sp
    // gap between font size and line height.
    val tabletTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 32.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        textAlign = TextAlign.Center,
        lineHeight = 38.sp
    )

    val mobileSubtitleTextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        textAlign = TextAlign.Center,
        lineHeight = 22.sp
    )

    val tabletSubTitleTextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 20.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        textAlign = TextAlign.Center,
        lineHeight = 28.sp
    )

    // Unlike the other styles here, this one leaves textAlign unset, so alignment comes from
    // whatever style or text it is merged with.
    val buttonTextStyle = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )
}
