/*
 * Defines the app's Compose color palette as top-level constants. Each is an ARGB hex literal
 * whose leading FF byte makes it fully opaque. Values without a modifier are public outside this
 * module, while the internal ones stay inside it.
 */
package com.garrarix.library.compose.utils

import androidx.compose.ui.graphics.Color

val colorAccent = Color(0xFF1A87E5)
val colorAppBar = Color(0xFFF7F7F7)
val colorTabletPadding = Color(0xFFF2F2F2)

val colorTrackEnabled = Color(0xFFA9D1F5)
val colorTrackDisabled = Color(0xFFC5C5C5)
val colorWhite = Color(0xFFFFFFFF)
val colorRed = Color(0xFFEF586D)
val colorRedSecondary = Color(0xFFD54F61)
val colorNegative = Color(0xFFFF3B30)

val subTitleColor = Color(0xFFC1C9CF)

/**
 * Has the same value as bannerColor but is a separate constant, so changing one leaves the other
 * as it is.
 */
val colorBlueLight = Color(0xFFEAF2FD)
val colorProgressIndicator = Color(0xFF9CCBF5)
val colorGray = Color(0xFFDCDCDC)
val colorGrayLight = Color(0xFFE5E5E5)
val colorPinkProgressIndicator = Color(0xFFFFC3C3)
val colorPinkLight = Color(0xFFFFEFEF)
val colorPinkText = Color(0xFFD54F62)
val colorBlackDark = Color(0xFF272F37)
val colorGrayDark = Color(0xFF696969)

/**
 * Has the same value as colorGrayLight; each must be changed on its own.
 */
val colorBoxError = Color(0xFFE5E5E5)

val textColorDark = Color(0xFF212121)
/**
 * Has the same value as colorBlackDark.
 */
val textColorDefault = Color(0xFF272F37)
val textColorLight = Color(0xFF5A5B6A)
val textColorErrorSubtitle = Color(0xFF939AA2)
val textColorQuote = Color(0xFF676B73)
val textColorBlue = Color(0xFF115A99)
val textColorError = Color(0xFFF56D7F)
val dividerColor = Color(0xFFDBE0E2)
val linkDetailsDividerColor = Color(0xFFEDF2F4)
val spannableYellowColor = Color(0xFFFFE976)
val blueItemBackground = Color(0xFFE9F3FD)
val bannerColor = Color(0xFFEAF2FD)
val errorBannerColor = Color(0xFFFEF1F3)
val colorViewsDefault = Color(0xFFF2F6F8)
val colorViewsSecondary = Color(0xFFE6F5FC)
val colorNewViews = Color(0xFFB9DCF4)
internal val alertDialogTitleColor = Color(0xff1B1B1E)
internal val alertDialogNegativeButtonColor = Color(0xff75767F)
internal val chartBarColor = Color(0xFF83A6D5)
internal val chartBarSelectedColor = Color(0xFF9FB8F9)
internal val profileScreenBackground = Color(0xFFF3F4F7)
/**
 * Has the same value as textColorError.
 */
internal val logoutButtonTextColor = Color(0xFFF56D7F)
internal val webViewBackground = Color(0xFFE8E8E8)
internal val mainErrorWebViewColor = Color(0xFFEF586D)
internal val secondaryErrorWebViewColor = Color(0xFFEBC7CC)

/**
 * The upper-case 0X prefix reads the same as 0x.
 */
internal val tooltipBorderColor = Color(0XFF94C7F3)
internal val tooltipBackgroundColor = Color(0XFFE8F3FC)
internal val statisticsItemBackground = Color(0XFFFAFBFB)
internal val licenceExpiredIconColor = Color(0XFFEE9236)
