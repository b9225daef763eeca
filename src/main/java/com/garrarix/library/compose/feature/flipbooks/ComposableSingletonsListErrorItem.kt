/*
 * Supplies shared composable lambdas for a list error item. One is a loading spinner meant as
 * AnimatedVisibility content. The other two are retry labels for button rows with identical text,
 * alignment and button style.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.ErrorItemsTypography
import com.garrarix.library.compose.utils.colorAccent

object `ComposableSingletons$ListErrorItemKt` {

    /**
     * The box is full width and 110.dp tall. The spinner's align(Alignment.Center) overrides the
     * box's TopStart alignment, so the 24.dp indicator sits in the middle.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(Modifier.fillMaxWidth().height(110.dp), Alignment.TopStart) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp).align(Alignment.Center),
                color = colorAccent,
                strokeWidth = 2.dp
            )
        }
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_retry),
            textAlign = TextAlign.Center,
            style = ErrorItemsTypography.buttonTextStyle
        )
    }

    /**
     * Identical to lambda_2; both read common_retry through stringResource, so the text follows
     * the current locale.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_retry),
            textAlign = TextAlign.Center,
            style = ErrorItemsTypography.buttonTextStyle
        )
    }
}
