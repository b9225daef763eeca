/*
 * Renders a centered, white-background notice that a trackable link is unavailable. It shows an
 * icon, a title and a body text in which the flipbook name is set in a heavier weight.
 * LinkUnavailableScreen picks padding and text sizes from whether the device is a tablet and, for
 * tablets, the orientation. It passes the localized body template to formatUnavailableText, which
 * splits it around the placeholder and returns an AnnotatedString.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorLight
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
internal fun LinkUnavailableScreen(
    modifier: Modifier = Modifier,
    flipbookName: String,
    isPortrait: Boolean
) {
    val isTablet = isTabletDevice()
    // The phone case is checked first, so a phone gets 32dp in either orientation. A tablet gets
    // 80dp in portrait and 70dp in landscape.
    val contentPadding = when {
        !isTablet -> 32.dp
        isPortrait -> 80.dp
        else -> 70.dp
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorWhite)
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Image(
            painter = painterResource(R.drawable.ic_link_unavailable), contentDescription = null,
            modifier = Modifier.size(72.dp), alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(if (isTablet) 32.dp else 24.dp))

        Text(
            text = stringResource(R.string.trackableLink_details_unavailableLink_title),
            modifier = Modifier.widthIn(max = 520.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColorDefault,
                fontSize = if (isTablet) 32.sp else 22.sp,
                fontWeight = FontWeight.W500,
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
                lineHeight = if (isTablet) 34.sp else 28.sp
            )
        )

        // The gap below the title is smaller on tablets (8dp) than on phones (16dp), the reverse
        // of the gap above it.
        Spacer(modifier = Modifier.height(if (isTablet) 8.dp else 16.dp))

        val text = formatUnavailableText(
            stringResource(R.string.trackableLink_details_unavailableLink_text),
            flipbookName
        )

        Text(
            text = text,
            modifier = Modifier.widthIn(max = 520.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColorLight,
                fontSize = if (isTablet) 18.sp else 14.sp,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                lineHeight = if (isTablet) 28.sp else 20.sp
            )
        )
    }
}

/**
 * Splits the template at the first "%s" only. For example, "Open %s now" gives prefix "Open " and
 * suffix " now". Any later "%s" stays in the suffix as literal text.
 */
private fun formatUnavailableText(template: String, flipbookName: String): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val prefix = template.substringBefore("%s")
    val suffix = template.substringAfter("%s")

    builder.append(prefix)
    // pushStyle returns the style's index, and pop(start) closes that span. The finally block
    // keeps push and pop paired, so the W600 weight covers only the flipbook name and not the
    // suffix.
    val start = builder.pushStyle(SpanStyle(fontWeight = FontWeight.W600))
    try {
        builder.append(flipbookName)
    } finally {
        builder.pop(start)
    }
    builder.append(suffix)

    return builder.toAnnotatedString()
}
