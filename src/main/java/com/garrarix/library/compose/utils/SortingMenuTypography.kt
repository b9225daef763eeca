/*
 * Defines text styles for a sorting menu in mobile and tablet forms, all 16 sp on the shared
 * robotoRegular family.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object SortingMenuTypography {

    val mobileTitleTextStyle: TextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )
    /**
     * Differs from the mobile title only in color and line height, 24 sp against 19.
     */
    val tabletTitleTextStyle: TextStyle = TextStyle(
        color = textColorDark,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 24.sp
    )
    val subtitleTextStyle: TextStyle = TextStyle(
        color = textColorDark,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 24.sp
    )
    /**
     * Matches the mobile title's size, weight and 19 sp line height, but in colorWhite.
     */
    val buttonTextStyle: TextStyle = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )
}
