/*
 * Two fixed text styles for folder screens, both using robotoRegular with a 24sp line height; the
 * title is larger and heavier.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object FoldersTypography {
    val titleTextStyle = TextStyle(
        color = colorGrayDark,
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        fontFamily = robotoRegular,
        lineHeight = 24.sp,
    )

    /**
     * Weight is left unset here, unlike the title's W500.
     */
    val subtitleTextStyle = TextStyle(
        color = textColorDefault,
        fontSize = 14.sp,
        fontFamily = robotoRegular,
        lineHeight = 24.sp,
    )
}
