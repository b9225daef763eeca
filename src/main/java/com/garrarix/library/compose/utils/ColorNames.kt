package com.garrarix.library.compose.utils

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color

// The capitalised names some screens use for the colours and typographies of Colors.kt and
// Typography.kt. (The Java getter forms are in ColorGetters.kt: in one file their JVM names would clash.)

val ColorAccent: Color get() = colorAccent
val ColorWhite: Color get() = colorWhite
val DividerColor: Color get() = dividerColor
val ColorBlackDark: Color get() = colorBlackDark
val TextColorDefault: Color get() = textColorDefault
val TextColorError: Color get() = textColorError
val TextColorErrorSubtitle: Color get() = textColorErrorSubtitle
internal val AlertDialogNegativeButtonColor: Color get() = alertDialogNegativeButtonColor
val CreateLinkDialogTypography: Typography get() = createLinkDialogTypography
val ShareLinkTypography: Typography get() = shareLinkTypography
