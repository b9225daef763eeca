/*
 * Works as an (Offset) -> Unit tap lambda, and the offset argument has no effect on what it does.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

import com.garrarix.library.compose.utils.dividerColor

// Highlights the item and its button, then opens the flipbook.
internal class FlipbookItemClickC constructor(
    private val onFlipbookClick: () -> Unit,
    private val itemBackground: MutableState<Color>,
    private val buttonBackground: MutableState<Color>
) : ((Offset) -> Unit) {
    override fun invoke(it: Offset) {
        itemBackground.value = dividerColor
        buttonBackground.value = dividerColor
        // Both backgrounds change before onFlipbookClick is invoked, so the highlight is already
        // set when the callback runs, and it stays until other code changes it.
        onFlipbookClick.invoke()
    }
}
