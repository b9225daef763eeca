/*
 * Ignores the Offset it receives and clears focus through the given FocusManager, which suits any
 * (Offset) -> Unit callback.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

class FocusClearLambda(
    private val focusManager: FocusManager
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        focusManager.clearFocus()
    }
}
