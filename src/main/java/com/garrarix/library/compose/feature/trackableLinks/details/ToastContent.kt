/*
 * Supplies the toast body for an animated visibility block, reading the current message from
 * shared state each time it composes.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.garrarix.library.compose.custom.CustomToast
import com.garrarix.library.compose.utils.textColorLight

internal class ToastContent(private val toastMessage: State<String?>) {
    /**
     * A null message falls back to empty text.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) = CustomToast(
        toastMessage = toastMessage.value ?: "",
        toastColor = textColorLight
    )
}
