/*
 * Holds two composable lambdas that run in an AnimatedVisibilityScope, and each draws a divider 32
 * dp wide and 2 dp thick in linkDetailsDividerColor.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.linkDetailsDividerColor

object ComposableSingletonsLinkStatisticButtonsItemKt {
    /**
     * Declared as var, so it can be reassigned at runtime. Its divider is the same as the one in
     * lambda_2.
     */
    internal var lambda_1: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Divider(
                modifier = Modifier.width(32.dp),
                color = linkDetailsDividerColor,
                thickness = 2.dp,
            )
        }

    /**
     * Draws the same divider as lambda_1 but is a separate reference, so each can be reassigned on
     * its own.
     */
    internal var lambda_2: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            Divider(
                modifier = Modifier.width(32.dp),
                color = linkDetailsDividerColor,
                thickness = 2.dp,
            )
        }
}
