/*
 * Supplies the toolbar offset as a function of Density: the rounded toolbarOffsetHeightPx is
 * applied only when listSize strictly exceeds elementCountOnScreen, so 20 against 10 with 12.6f
 * gives y 13, while 10 against 10 gives 0.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class UnGroupedLinkListToolbarOffset(
    private val listSize: Int,
    private val elementCountOnScreen: Int,
    private val toolbarOffsetHeightPx: MutableState<Float>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(x = 0, y = if (listSize > elementCountOnScreen) toolbarOffsetHeightPx.value.roundToInt() else 0)
    }

}
