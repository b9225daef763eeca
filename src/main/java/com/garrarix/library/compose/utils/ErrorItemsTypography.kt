/*
 * Holds two fixed text styles for error list items: a message in the subtitle color and a white
 * button label. Both are 16 sp with a 19 sp line height and differ only in color and weight.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ErrorItemsTypography
{
    val messageTextStyle = TextStyle(
        color = textColorErrorSubtitle,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )

    val buttonTextStyle = TextStyle(
        color = colorWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 19.sp
    )
}
