/*
 * Shows a dismissible snackbar-style banner with an info icon, a message and a close button while
 * the connection is not available. Whether it shows depends on three things: the connection state
 * from connectionState(), the caller's showBanner flag and whether the text is non-empty. That
 * result drives DefaultAnimatedVisibility. The banner's size and padding depend on device type and
 * orientation, and the caller's paddingBottom is added to the base bottom gap in every case.
 * Closing is left to the caller through onCloseClick.
 */
package com.garrarix.library.compose.view

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.utils.ConnectionState
import com.garrarix.library.compose.utils.bannerColor
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.connectionState
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorErrorSubtitle

@Composable
fun OfflineModeBanner(
    modifier: Modifier = Modifier,
    text: String,
    showBanner: Boolean,
    paddingBottom: Dp,
    onCloseClick: () -> Unit,
    onVisibilityChanged: (Boolean) -> Unit = {},
) {
    val configuration = LocalConfiguration.current
    val connection = connectionState().value
    // The banner shows only when all three conditions hold: the connection is anything other than
    // Available, showBanner is true and the text is non-empty. For example, an empty text keeps it
    // hidden even while offline.
    val show = connection != ConnectionState.Available
        && showBanner
        && text.isNotEmpty()

    // There are three layouts: tablet landscape, tablet portrait and phone. paddingBottom is added
    // to each base gap, so a phone with paddingBottom 10.dp gets 4.dp + 10.dp = 14.dp of bottom
    // padding.
    val bannerModifier = if (isTabletDevice()) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On landscape tablets the banner does not fill the width: it is capped at 510.dp
            // wide, with a minimum height of 40.dp.
            Modifier
                .padding(bottom = 8.dp + paddingBottom)
                .sizeIn(minHeight = 40.dp, maxWidth = 510.dp)
        } else {
            Modifier
                .padding(bottom = 16.dp + paddingBottom)
                .padding(horizontal = 16.dp)
                .sizeIn(minHeight = 40.dp)
                .fillMaxWidth()
        }
    } else {
        // Phones use a fixed 52.dp height rather than a minimum, so both lines of a two-line
        // message must fit inside it.
        Modifier
            .padding(bottom = 4.dp + paddingBottom)
            .padding(horizontal = 8.dp)
            .height(52.dp)
            .fillMaxWidth()
    }

    DefaultAnimatedVisibility(
        modifier = modifier,
        isVisible = show,
    ) {
        Snackbar(
            modifier = bannerModifier,
            backgroundColor = bannerColor,
            elevation = 4.dp,
        ) {
            // This runs each time the Snackbar content composes and reports the current show
            // value. It is not called while this content is not composed.
            onVisibilityChanged(show)
            // Text size and line height change together: 14.sp with 17.sp on tablets, and 12.sp
            // with 16.sp on phones.
            val bannerTextSize = if (isTabletDevice()) 14.sp else 12.sp
            val bannerTextLineHeight = if (isTabletDevice()) 17.sp else 16.sp
            Row(
                modifier = Modifier.padding(PaddingValues(2.dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painterResource(id = R.drawable.ic_info),
                    null,
                    tint = colorAccent
                )
                // weight(1f) gives the text all the width left after the two icons, which keeps
                // the close icon at the end. Longer messages are cut off after two lines.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .weight(1f),
                    text = text,
                    maxLines = 2,
                    style = TextStyle(
                        color = textColorDefault,
                        fontSize = bannerTextSize,
                        fontWeight = FontWeight.W500,
                        fontFamily = FontFamily(
                            Font(
                                R.font.sfpro_regular
                            )
                        ),
                        textAlign = TextAlign.Start,
                        lineHeight = bannerTextLineHeight,
                    )
                )
                // This icon has no content description. Tapping it only calls onCloseClick and
                // changes no state here, so the banner stays visible until the caller sets
                // showBanner to false or the connection becomes Available.
                Icon(
                    Icons.Filled.Close,
                    null,
                    modifier = Modifier.roundedClickable(
                        onClick = onCloseClick,
                        radius = 17.dp
                    ),
                    tint = textColorErrorSubtitle,
                )
            }
        }
    }
}

@Preview
@Composable
fun OfflineModeBanner_preview() {
    OfflineModeBanner(
        text = "",
        showBanner = true,
        paddingBottom = 0.dp,
        onCloseClick = {},
    )
}
