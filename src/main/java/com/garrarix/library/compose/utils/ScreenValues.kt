package com.garrarix.library.compose.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Spacing the screens name: the default gap of the flipbooks toast, around and inside it.
 */
internal object Paddings {
    val DefaultVertical = 16.dp
}

/**
 * Text styles of the flipbooks screen that are not Material slots: h10 is the toast text.
 */
internal object FlipbookTypography {
    val h10 = TextStyle(
        fontFamily = robotoRegular,
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
}

/** Translucent black behind the flipbooks toast. */
val colorBlackAlpha = Color(0xCC000000)
val colorBlack = Color(0xFF000000)

/** The details toast: accent text on a white surface. */
val colorPrimary = Color(0xFF1A87E5)
val colorSurface = Color(0xFFFFFFFF)

/** The details toast text. */
val reportSubtitle1 = TextStyle(
    fontFamily = robotoRegular,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 24.sp
)
