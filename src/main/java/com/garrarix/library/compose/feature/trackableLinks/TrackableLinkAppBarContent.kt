/*
 * Renders the top bar shown while search is closed, with a search action that sets the shared
 * isSearchVisible flag.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R

internal class TrackableLinkAppBarContent(
    private val isSearchVisible: MutableState<Boolean>,
    private val isShowBorder: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(buttonsAnimatedVisibility: AnimatedVisibilityScope) {
        // The click handler is remembered per isSearchVisible state object, so recomposition
        // reuses one ShowSearchAction instead of building a new one.
        TrackableLinksAppBar(
            title = stringResource(id = R.string.main_trackableLink_tabBarItem),
            isShowBorder = isShowBorder.value,
            onSearchClick = remember(isSearchVisible)
            { ShowSearchAction(isSearchVisible) }
        )
    }
}
