/*
 * Shows a maintenance notice as an error-coloured Snackbar when the isMaintenance flag is set and
 * the connection state reports Available. Its size and padding depend on whether isTabletDevice()
 * is true and on screen orientation, and the caller's paddingBottom is added to a fixed gap. The
 * caller's modifier goes to the visibility wrapper, while the computed one shapes the Snackbar
 * inside it.
 */
package com.garrarix.library.compose.view

import android.content.res.Configuration
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R as CR
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorError
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.utils.ConnectionState
import com.garrarix.library.compose.utils.connectionState
import com.garrarix.library.compose.utils.errorBannerColor
import com.garrarix.library.compose.utils.isTabletDevice

/**
 * paddingBottom is extra space the caller reserves below the banner, added to every layout
 * branch's own bottom gap rather than replacing it.
 */
@Composable
internal fun MaintenanceBanner(
    modifier: Modifier = Modifier,
    isMaintenance: Boolean,
    paddingBottom: Dp
) {
    val configuration = LocalConfiguration.current
    // Read through a property delegate, so each composition uses the current connection value, and
    // a change makes the banner appear or hide.
    val connection by connectionState()
    // The banner is only shown while the network is reachable
    val isVisible = connection == ConnectionState.Available && isMaintenance

    // For example, with paddingBottom = 20.dp a phone gets a 28.dp bottom gap and a fixed 48.dp
    // height. A tablet in portrait gets a 36.dp gap and full width.
    val modifierSnack = if (isTabletDevice()) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape on a tablet the banner has no horizontal padding and no fillMaxWidth,
            // and is capped at 510.dp wide.
            Modifier.padding(bottom = 8.dp + paddingBottom)
                .sizeIn(minHeight = 40.dp, maxWidth = 510.dp)
        } else {
            Modifier.padding(bottom = 16.dp + paddingBottom)
                .padding(horizontal = 16.dp)
                .sizeIn(minHeight = 40.dp)
                .fillMaxWidth()
        }
    } else {
        Modifier.padding(bottom = 8.dp + paddingBottom)
            .padding(horizontal = 8.dp)
            .height(48.dp)
            .fillMaxWidth()
    }

    // Visibility depends only on isVisible. modifierSnack is built on every composition even while
    // the banner is hidden.
    DefaultAnimatedVisibility(
        modifier = modifier,
        isVisible = isVisible
    ) {
        Snackbar(
            modifier = modifierSnack,
            backgroundColor = errorBannerColor, elevation = 4.dp,
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null contentDescription means accessibility services skip the icon, and
                    // the text alone carries the message.
                    Icon(
                        painter = painterResource(CR.drawable.ic_info),
                        contentDescription = null,
                        modifier = Modifier.size(size = 16.dp),
                        tint = textColorError
                    )

                    Spacer(
                        modifier = Modifier.width(12.dp)
                    )

                    // weight(1f) gives the text the Row width left after the 16.dp icon and the
                    // 12.dp spacer. Longer messages wrap to two lines, then end in an ellipsis.
                    Text(
                        text = stringResource(R.string.maintenancePopup_text),
                        modifier = Modifier.weight(weight = 1f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = textColorDefault,
                            fontSize = if (isTabletDevice()) 14.sp else 12.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = FontFamily(Font(CR.font.sfpro_regular)),
                            textAlign = TextAlign.Start,
                            lineHeight = if (isTabletDevice()) 17.sp else 16.sp
                        )
                    )
                }
            }
        )
    }
}
