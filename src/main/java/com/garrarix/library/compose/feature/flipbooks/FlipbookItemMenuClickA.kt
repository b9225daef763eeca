package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Tablets show the inline menu; phones hand the click to the caller.
internal class FlipbookItemMenuClickA constructor(
    private val isTabletDevice: Boolean,
    private val isShowMenu: MutableState<Boolean>,
    private val onShowMenuClick: () -> Unit
) : ((Offset) -> Unit) {
    /**
     * The tap offset is ignored. On tablets only the menu state changes, so onShowMenuClick never
     * runs there.
     */
    override fun invoke(it: Offset) {
        if (isTabletDevice)
            isShowMenu.value = true
        else onShowMenuClick.invoke()
    }
}
