/*
 * Holds prebuilt composable content for the trackable link sharing dialog: a close icon, a
 * copy-confirmation icon for animated display, and the share button's label. Each is a field of
 * one object, built once when the object is first accessed.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.shareLinkTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle

internal object `ComposableSingletons$TrackableLinkSharingDialogKt` {
    /**
     * Close icon tinted with the error-subtitle color. Its null description marks it as
     * decorative.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = textColorErrorSubtitle
        )
    }

    /**
     * Copy-done icon fixed at 20 by 20 dp and tinted with the accent color. It runs inside an
     * AnimatedVisibilityScope, so it can fade or slide in after a copy.
     */
    internal val `lambda-2`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            val modifier1 = Modifier
                .height(20.dp)
                .width(20.dp)

            Icon(
                painter = painterResource(id = R.drawable.ic_copy_done),
                contentDescription = null,
                modifier = modifier1,
                tint = colorAccent
            )
        }

    /**
     * The RowScope receiver matches the content slot of Material buttons. The label comes from
     * string resources, so it follows the device locale.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.createTrackable_share_button),
            style = shareLinkTypography.h2
        )
    }

}
