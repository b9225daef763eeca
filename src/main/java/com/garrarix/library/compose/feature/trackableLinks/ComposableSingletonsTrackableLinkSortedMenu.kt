/*
 * Holds two composable lambdas for the sorting menu's apply control: the apply label and a
 * progress spinner. Both take an AnimatedVisibilityScope receiver, so each can be shown or hidden
 * with animation, for example to swap the label for the spinner.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.SortingMenuTypography
import com.garrarix.library.compose.utils.colorWhite

internal object `ComposableSingletons$TrackableLinkSortedMenuKt` {
    /**
     * Apply label styled with the sorting menu's button text style.
     */
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.createTrackable_menu_apply_text),
                style = SortingMenuTypography.buttonTextStyle
            )
        }

    /**
     * The spinner is 24dp square, with a 2dp stroke, and drawn in white. With no progress value it
     * is indeterminate and animates continuously.
     */
    internal val `lambda-2`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            val modifier1 = Modifier
                .size(24.dp)

            CircularProgressIndicator(
                modifier = modifier1,
                color = colorWhite,
                strokeWidth = 2.dp
            )
        }

}
