/*
 * Holds the app bar title text style: 20sp, weight 500, the robotoMedium family and a 24sp line
 * height.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object AppBarTextStyle {
    val title: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoMedium,
        lineHeight = 24.sp
    )
}
