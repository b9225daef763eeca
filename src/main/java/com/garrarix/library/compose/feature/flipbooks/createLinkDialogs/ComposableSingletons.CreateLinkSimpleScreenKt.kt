/*
 * Holds two reusable composable lambdas for animated-visibility content, a white progress spinner
 * and a create-link text label, each shared as a single instance on this object.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.createLinkDialogTypography

object `ComposableSingletons$CreateLinkSimpleScreenKt` {
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit =  {
        CircularProgressIndicator(color = colorWhite)
    }
    /**
     * Pads the label 15 dp above and below and styles it with the create-link dialog's button
     * typography.
     */
    internal val `lambda-2`: @Composable AnimatedVisibilityScope.() -> Unit =  {
        Text(
            text = stringResource(R.string.flipbooks_options_createLink),
            modifier = Modifier.padding(vertical = 15.dp),
            style = createLinkDialogTypography.button
        )
    }
}
