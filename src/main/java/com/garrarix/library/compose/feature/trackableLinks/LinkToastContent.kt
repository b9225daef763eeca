/*
 * Composable content for an animated-visibility block: it draws a CustomToast in the light text
 * colour and reads the message State during composition, so a changed message triggers
 * recomposition.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.garrarix.library.compose.custom.CustomToast
import com.garrarix.library.compose.utils.textColorLight

internal class LinkToastContent(
    private val toastMessage: State<String>
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        CustomToast(
            toastMessage = toastMessage.value,
            toastColor = textColorLight
        )
    }
}
