/*
 * Renders the confirm button label as Material Text in the createLinkDialogTypography.button
 * style. It can only be called inside an AnimatedVisibilityScope because invoke is an extension
 * operator on that scope.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.garrarix.library.compose.utils.createLinkDialogTypography

class CreateLinkButtonText(private val buttonConfirmTitle: String) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Text(text = buttonConfirmTitle, style = createLinkDialogTypography.button)
    }
}
