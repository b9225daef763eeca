/*
 * Fixed robotoRegular text styles for a profile screen: a title for each layout size, one shared
 * subtitle, and a button label for each layout size. The tablet title is much larger, 32sp on a
 * 38sp line, than the mobile one at 22sp on 26sp.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ProfileTextStyle {
    val mobileTitle = TextStyle(
        color = textColorDefault,
        fontSize = 22.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 26.sp
    )

    val tabletTitle = TextStyle(
        color = textColorDefault,
        fontSize = 32.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 38.sp
    )

    val subtitle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 22.sp
    )


    /**
     * The two button styles share the same size and line height; the tablet one uses W500 and the
     * mobile one uses W400.
     */
    val tabletButton = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )

    val mobileButton = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )
}
