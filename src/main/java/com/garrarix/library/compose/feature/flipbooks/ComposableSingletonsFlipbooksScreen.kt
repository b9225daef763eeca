/*
 * Holds one shared composable lambda, meant as AnimatedVisibility content, that shows a
 * CustomToast with the flipbook-deleted text in textColorLight and passes 2 as the third argument.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.CustomToast
import com.garrarix.library.compose.utils.textColorLight

object `ComposableSingletons$FlipbooksScreenKt` {

    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        CustomToast(
            stringResource(R.string.flipbook_toast_deleted_text),
            textColorLight,
            2
        )
    }
}
