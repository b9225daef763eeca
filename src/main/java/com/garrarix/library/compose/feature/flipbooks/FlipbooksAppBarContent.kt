/*
 * Renders the flipbooks app bar inside an animated visibility scope and wires its clicks to shared
 * state. The search click sets the search flag, each title tap adds one to the debug click
 * counter, and the folders click goes to the injected callback.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.garrarix.compose.R

class FlipbooksAppBarContent(
    private val onFoldersMenuClick: () -> Unit,
    private val isShowSearch: MutableState<Boolean>,
    private val clicksToEnableDebug: MutableState<Int>,
    private val title: State<String>,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        FlipbooksAppBar(
            title = if (title.value.isEmpty()) {
                stringResource(R.string.flipbooks_defaultFolder_title)
            } else {
                title.value
            },
            onFoldersClick = onFoldersMenuClick,
            onSearchClick = { isShowSearch.value = true },
            onTitleClick = { clicksToEnableDebug.value += 1 }
        )
    }
}
