/*
 * Holds fixed text styles for an error screen: a title and a subtitle, each in a mobile size and a
 * larger tablet size, plus one button style. Nothing here checks the screen size, so callers must
 * pick the variant.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object FlipbookErrorsTypography {

    /**
     * Both title styles keep weight W500 and the same color. The tablet style only grows size and
     * line height, from 28/32 sp to 32/38 sp.
     */
    val mobileTitleTextStyle = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 32.sp,
        color = textColorDefault,
    )

    val tabletTitleTextStyle = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 38.sp,
        color = textColorDefault,
    )

    /**
     * Subtitles use the lighter W400 weight and their own color, separate from the titles.
     */
    val mobileSubtitleTextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 22.sp,
        color = textColorErrorSubtitle,
    )

    val tabletSubtitleTextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 28.sp,
        color = textColorErrorSubtitle,
    )

    val buttonTextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp,
        color = colorWhite,
    )
}
