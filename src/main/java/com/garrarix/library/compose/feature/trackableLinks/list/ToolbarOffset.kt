package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

class ToolbarOffset(
    private val listSize: Int,
    private val elementCountOnScreen: Int,
    private val toolbarOffsetHeightPx: MutableState<Float>
) : (Density) -> IntOffset {
    /**
     * The state is read on each call, so offset changes take effect without a new instance. For
     * example, 20 items with 8 on screen and an offset of -37.6 give y = -38.
     */
    override fun invoke(density: Density): IntOffset {
        // The toolbar only shifts when the list does not fit on one screen.
        return IntOffset(
            x = 0,
            y = if (listSize <= elementCountOnScreen) 0 else toolbarOffsetHeightPx.value.roundToInt()
        )
    }
}
