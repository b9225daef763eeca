package com.garrarix.library.compose.utils

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color

// The Java getter forms some screens use for the colours and typographies of Colors.kt and
// Typography.kt.

fun getColorAccent(): Color = colorAccent
fun getColorAppBar(): Color = colorAppBar
fun getColorBlackDark(): Color = colorBlackDark
fun getColorWhite(): Color = colorWhite
fun getDividerColor(): Color = dividerColor
fun getTextColorDefault(): Color = textColorDefault
fun getCreateLinkDialogTypography(): Typography = createLinkDialogTypography
