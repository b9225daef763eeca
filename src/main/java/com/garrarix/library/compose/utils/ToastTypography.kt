/*
 * Defines white Roboto text styles for toasts at two sizes, one for tablets and one for phones.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ToastTypography {
    val tabletTitleTextStyle: TextStyle = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 22.sp
    )
    /**
     * Smaller than the tablet style: 14 sp over 20 against 16 over 22.
     */
    val mobileTitleTextStyle: TextStyle = TextStyle(
        color = colorWhite,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 20.sp
    )
}
