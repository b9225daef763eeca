/*
 * Holds prebuilt composable lambdas for a trackable link row: a tinted menu icon, three images and
 * a divider. Each lives in a field of one object and is built once, when that object is first
 * accessed. Four of them take an AnimatedVisibilityScope receiver, so they fit the content slot of
 * AnimatedVisibility. The divider's start inset is 32dp on tablets and 16dp otherwise, and it is
 * checked again each time that lambda runs. Every icon and image passes a null content
 * description, so accessibility services treat it as decorative.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.textColorErrorSubtitle

internal object `ComposableSingletons$TrackableLinkItemKt` {
    /**
     * Menu icon whose tint, the error-subtitle color, replaces the drawable's own colors.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_menu),
            contentDescription = null,
            tint = textColorErrorSubtitle
        )
    }

    /**
     * The bell has no padding, unlike the timer and notification images, so it sits flush at the
     * start of its slot.
     */
    internal val `lambda-2`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Image(
                painter = painterResource(id = R.drawable.ic_bell),
                contentDescription = null
            )
        }

    /**
     * A 10dp start inset leaves a gap between the timer and whatever is placed before it.
     */
    internal val `lambda-3`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Image(
                painter = painterResource(id = R.drawable.ic_timer),
                contentDescription = null,
                modifier = Modifier.padding(start = 10.dp)
            )
        }

    /**
     * Uses the same 10dp start inset as the timer.
     */
    internal val `lambda-4`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Image(
                painter = painterResource(id = R.drawable.ic_notification),
                contentDescription = null,
                modifier = Modifier.padding(start = 10.dp)
            )
        }

    // Divider inset depends on the device form factor
    internal val `lambda-5`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Divider(
                modifier = Modifier.padding(start = if (isTabletDevice()) 32.dp else 16.dp),
                color = dividerColor
            )
        }

}
