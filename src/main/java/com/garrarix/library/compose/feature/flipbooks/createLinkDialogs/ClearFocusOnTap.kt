/*
 * Tap handler that ignores the tap position and clears focus through the supplied FocusManager.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

class ClearFocusOnTap(private val focusManager: FocusManager) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
    }
}
