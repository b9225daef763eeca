/*
 * Fixed Compose text styles for a search list's titles and subtitles, with separate tablet and
 * mobile entries that callers choose between. No font family is set, so the family comes from
 * whatever the style is merged with.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object FlipbookSearchListTypography {
    val tabletTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Start,
        lineHeight = 16.sp
    )

    /**
     * Same as the tablet title except that the line height equals the font size, 14sp on 14sp,
     * which makes the lines tighter.
     */
    val mobileTitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Start,
        lineHeight = 14.sp
    )

    val tabletSubtitleTextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        textAlign = TextAlign.Start,
        lineHeight = 15.sp
    )

    val mobileSubtitleTextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        textAlign = TextAlign.Start,
        lineHeight = 12.sp
    )
}
