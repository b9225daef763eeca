/*
 * Provides three shared composable lambdas for a flipbook list item. One is a check mark meant as
 * AnimatedVisibility content. The other two are update and download labels for a button row, both
 * drawn in the h4 style of flippingBooksTypography.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.flippingBooksTypography

object `ComposableSingletons$FlipbooksListItemsKt` {

    /**
     * The check image is fixed at 18.dp tall, and the empty description gives it no spoken label.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = "",
            modifier = Modifier.height(18.dp)
        )
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.flipbooks_item_update),
            style = flippingBooksTypography.h4
        )
    }

    /**
     * Unlike lambda_2, this label uses RowScope.align to centre itself vertically, whatever
     * vertical alignment the row itself sets.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        val string = stringResource(id = R.string.flipbooks_item_download)
        val h4 = flippingBooksTypography.h4
        val alignCenterVertically = Alignment.CenterVertically
        Text(
            text = string,
            modifier = Modifier.align(alignCenterVertically),
            style = h4
        )
    }
}
