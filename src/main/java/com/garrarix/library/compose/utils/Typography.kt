/*
 * Builds fixed Compose Material Typography sets, one per screen or dialog, each filling a few
 * h1–h5, subtitle, body or button slots with hand-made TextStyle values. Private styles are
 * declared first and then handed to a public Typography, so callers reach a style only through its
 * slot name, which often differs from the style's own name. Slots left unset keep Material's
 * default styles. The styles draw on robotoRegular and on color values declared elsewhere in this
 * package. Everything is a top-level val, built once and shared unchanged afterward.
 */
package com.garrarix.library.compose.utils

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R

/**
 * Wraps a single font resource with no weight given, so it is registered at the default normal
 * weight. Styles below that ask this family for W500, W600 or W700 are resolved by Compose's font
 * matching against this one face.
 */
internal val robotoRegular = FontFamily(
    Font(resId = R.font.roboto_regular)
)
internal val robotoMedium = FontFamily(
    Font(resId = R.font.roboto_medium)
)

/**
 * No color or weight is set, so both are left unspecified and resolved where the style is used.
 */
private val flippingBooksBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    fontSize = 14.sp,
)
/**
 * Sets no fontFamily. Material's Typography fills a missing family with its own default font
 * family, so this caption does not render in robotoRegular.
 */
private val flippingBooksCaptionStyle = TextStyle(
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 12.sp,
    letterSpacing = 0.14.sp,
    textAlign = TextAlign.Start,
)
/**
 * Example: 8sp text on a 12sp line leaves 4sp of leading. The 0.5sp tracking is 1/16 of the font
 * size, the widest ratio in this file.
 */
private val flippingBooksOverlineStyle = TextStyle(
    color = colorAccent,
    fontWeight = FontWeight.W700,
    fontFamily = robotoRegular,
    fontSize = 8.sp,
    lineHeight = 12.sp,
    letterSpacing = 0.5.sp,
)
/**
 * Same values as searchNoteStyle but a separate instance, so changing one leaves the other as it
 * is.
 */
private val flippingBooksNoteStyle = TextStyle(
    color = colorGray,
    fontWeight = FontWeight.W400,
    fontStyle = FontStyle.Normal,
    fontSize = 20.sp,
    letterSpacing = 0.15.sp,
)
/**
 * Only h2, h3, h4 and body2 are replaced. A caller reading h4 from this set gets the 8sp overline
 * style, while h1 still yields Material's default.
 */
val flippingBooksTypography = Typography(
    h2 = flippingBooksBodyStyle,
    h3 = flippingBooksCaptionStyle,
    h4 = flippingBooksOverlineStyle,
    body2 = flippingBooksNoteStyle,
)

/**
 * The headline here is 28sp and the title 32sp, so h1 renders smaller than h2 in this set.
 * goToFlipbookScreenTypography uses the opposite order.
 */
private val trackableLinkErrorHeadlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 28.sp,
    lineHeight = 32.sp
)
private val trackableLinkErrorTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 32.sp,
    lineHeight = 38.sp
)

private val trackableLinkErrorBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 18.sp,
)
private val trackableLinkErrorCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 22.sp,
)
/**
 * h3 and h4 differ only in line height, 18sp against 22sp at the same 16sp size, which gives 2sp
 * and 6sp of leading.
 */
val trackableLinkErrorTypography = Typography(
    h1 = trackableLinkErrorHeadlineStyle,
    h2 = trackableLinkErrorTitleStyle,
    h3 = trackableLinkErrorBodyStyle,
    h4 = trackableLinkErrorCaptionStyle,
)

private val goToFlipbookHeadlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 32.sp,
    lineHeight = 38.sp
)
private val goToFlipbookTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 28.sp,
    lineHeight = 32.sp
)
private val goToFlipbookBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 18.sp,
)
private val goToFlipbookCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 22.sp,
)
/**
 * Shares body and caption values with trackableLinkErrorTypography through separate copies, so
 * editing one screen's styles leaves the other unchanged.
 */
val goToFlipbookScreenTypography = Typography(
    h1 = goToFlipbookHeadlineStyle,
    h2 = goToFlipbookTitleStyle,
    h3 = goToFlipbookBodyStyle,
    h4 = goToFlipbookCaptionStyle,
)

private val emptySearchHeadlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 28.sp,
    lineHeight = 32.sp
)
private val emptySearchTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 32.sp,
    lineHeight = 38.sp
)
/**
 * Body text is 20sp on 28sp lines, larger than the 16sp caption, whereas the two sets above give
 * h3 and h4 the same 16sp size.
 */
private val emptySearchBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 20.sp,
    lineHeight = 28.sp,
)
private val emptySearchCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 18.sp,
)
val emptySearchScreenTypography = Typography(
    h1 = emptySearchHeadlineStyle,
    h2 = emptySearchTitleStyle,
    h3 = emptySearchBodyStyle,
    h4 = emptySearchCaptionStyle,
)

private val linkDetailHeadlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 32.sp,
    lineHeight = 38.sp
)
private val linkDetailTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 22.sp
)
private val linkDetailBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 22.sp,
    lineHeight = 26.sp
)
/**
 * 22sp text on 32sp lines leaves 10sp of leading. That is its only difference from the body and
 * overline styles of this set, which use 26sp.
 */
private val linkDetailCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 22.sp,
    lineHeight = 32.sp
)
private val linkDetailOverlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 22.sp,
    lineHeight = 26.sp
)
/**
 * Five slots are set, h1 to h5, and h3 and h5 carry identical values.
 */
val linkDetailErrorTypography = Typography(
    h1 = linkDetailHeadlineStyle,
    h2 = linkDetailTitleStyle,
    h3 = linkDetailBodyStyle,
    h4 = linkDetailCaptionStyle,
    h5 = linkDetailOverlineStyle,
)

private val searchHeadlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorLight,
    fontWeight = FontWeight.W600,
    fontSize = 17.sp,
    lineHeight = 22.sp,
    letterSpacing = 0.15.sp
)
private val searchTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorLight,
    fontWeight = FontWeight.W400,
    fontSize = 15.sp,
    lineHeight = 20.sp,
    letterSpacing = 0.24.sp
)
/**
 * Sets no lineHeight, so line spacing comes from the font's own metrics at 14sp.
 */
private val searchBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W500,
    fontSize = 14.sp,
    letterSpacing = 0.10.sp
)
private val searchCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 19.sp,
    letterSpacing = 0.24.sp
)
/**
 * Sets decoration to None explicitly, which matters when this style is merged over one that sets
 * an underline, because a non-null value in the merged style wins.
 */
private val searchOverlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 20.sp,
    textDecoration = TextDecoration.None,
)
private val searchNoteStyle = TextStyle(
    color = colorGray,
    fontWeight = FontWeight.W400,
    fontStyle = FontStyle.Normal,
    fontSize = 20.sp,
    letterSpacing = 0.15.sp
)
/**
 * Mixes heading and body slots: body1 holds the style named overline, and body2 holds the note
 * style.
 */
val searchTypography = Typography(
    h1 = searchHeadlineStyle,
    h2 = searchTitleStyle,
    h3 = searchBodyStyle,
    h4 = searchCaptionStyle,
    body1 = searchOverlineStyle,
    body2 = searchNoteStyle
)

private val sortBannerTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 14.sp,
    lineHeight = 17.sp
)
private val sortBannerBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 16.sp,
    lineHeight = 19.sp
)

/**
 * The title is 14sp on 17sp lines and the body 16sp on 19sp lines, so each leaves 3sp of leading.
 */
val sortBannerTypography = Typography(
    h1 = sortBannerTitleStyle,
    h2 = sortBannerBodyStyle
)

private val optionMenuTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDark,
    fontWeight = FontWeight.W400,
    fontSize = 14.sp,
    lineHeight = 17.sp
)

/**
 * Uses colorRedSecondary, unlike the other option menu style. Both use a 17sp line height, at 14sp
 * and 15sp sizes.
 */
private val optionMenuBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorRedSecondary,
    fontWeight = FontWeight.W400,
    fontSize = 15.sp,
    lineHeight = 17.sp
)

val optionMenuTypography = Typography(
    h1 = optionMenuTitleStyle,
    h2 = optionMenuBodyStyle
)

/**
 * None of the eight create-link styles set lineHeight, so their spacing follows font metrics.
 */
private val createLinkTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W500,
    fontSize = 14.sp,
)
private val createLinkSubtitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 12.sp,
)
private val createLinkBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorAccent,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
)
private val createLinkCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
)
private val createLinkOverlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorAccent,
    fontWeight = FontWeight.W600,
    fontSize = 12.sp,
)
private val createLinkNoteStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
)
private val createLinkHintStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 12.sp,
)
private val createLinkButtonStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorWhite,
    fontWeight = FontWeight.W500,
    fontSize = 16.sp,
)
/**
 * Uses eight slots, adding subtitle1, subtitle2, body1 and button to h1–h4. For example, the 12sp
 * W600 accent style is read as subtitle1.
 */
val createLinkDialogTypography = Typography(
    h1 = createLinkTitleStyle,
    h2 = createLinkSubtitleStyle,
    h3 = createLinkBodyStyle,
    h4 = createLinkCaptionStyle,
    subtitle1 = createLinkOverlineStyle,
    subtitle2 = createLinkNoteStyle,
    body1 = createLinkHintStyle,
    button = createLinkButtonStyle
)

/**
 * Title and body share alertDialogTitleColor and differ only in size, 16sp against 14sp.
 */
private val alertDialogTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = alertDialogTitleColor,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
)
private val alertDialogBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = alertDialogTitleColor,
    fontWeight = FontWeight.W400,
    fontSize = 14.sp,
)
private val alertDialogNegativeStyle = TextStyle(
    fontFamily = robotoRegular,
    color = alertDialogNegativeButtonColor,
    fontWeight = FontWeight.W400,
    fontSize = 14.sp,
)
private val alertDialogButtonStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorAccent,
    fontWeight = FontWeight.W400,
    fontSize = 14.sp,
)
/**
 * h3 and h4 differ only by color.
 */
val alertDialogTypography = Typography(
    h1 = alertDialogTitleStyle,
    h2 = alertDialogBodyStyle,
    h3 = alertDialogNegativeStyle,
    h4 = alertDialogButtonStyle
)

private val shareLinkTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 24.sp
)
private val shareLinkBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = colorWhite,
    fontWeight = FontWeight.W500,
    fontSize = 16.sp,
    lineHeight = 19.sp
)
private val shareLinkCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 19.sp,
)
/**
 * Only three slots are set, so h4 and the rest keep Material defaults.
 */
val shareLinkTypography = Typography(
    h1 = shareLinkTitleStyle,
    h2 = shareLinkBodyStyle,
    h3 = shareLinkCaptionStyle,
)

private val profileTitleStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 18.sp,
    lineHeight = 24.sp,
)
/**
 * Line height equals the 16sp font size, so lines stack with no added leading.
 */
private val profileBodyStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 16.sp,
)
private val profileCaptionStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorErrorSubtitle,
    fontWeight = FontWeight.W400,
    fontSize = 12.sp,
    lineHeight = 16.sp,
)
private val profileOverlineStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorDefault,
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 22.sp,
)
/**
 * 13sp text on 20sp lines leaves 7sp of leading, and textColorQuote appears in no other style
 * here.
 */
private val profileNoteStyle = TextStyle(
    fontFamily = robotoRegular,
    color = textColorQuote,
    fontWeight = FontWeight.W400,
    fontSize = 13.sp,
    lineHeight = 20.sp,
)

val profileTypography = Typography(
    h1 = profileTitleStyle,
    h2 = profileBodyStyle,
    h3 = profileCaptionStyle,
    h4 = profileOverlineStyle,
    h5 = profileNoteStyle,
)
