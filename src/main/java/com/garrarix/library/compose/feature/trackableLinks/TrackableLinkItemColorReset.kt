/*
 * A callable that takes an Offset, ignores it, and sets both shared color states to the divider
 * color. Any composable that reads those states recomposes with that color.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

import com.garrarix.library.compose.utils.dividerColor

internal class TrackableLinkItemColorReset(
    private val itemBackground: MutableState<Color>,
    private val buttonBackground: MutableState<Color>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        itemBackground.value = dividerColor
        buttonBackground.value = dividerColor
    }
}
