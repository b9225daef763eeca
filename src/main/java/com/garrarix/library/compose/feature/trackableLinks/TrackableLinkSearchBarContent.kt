/*
 * Renders the search bar shown while search is open. It wires the bar's text, clear and back
 * events to the view model and to the shared visibility and route flags.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrarix.library.compose.feature.trackableLinks.search.TrackableLinkSearchBar
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class TrackableLinkSearchBarContent(
    private val searchText: State<String?>,
    private val isShowBorder: MutableState<Boolean>,
    private val isClearFocus: State<Boolean>,
    private val viewModel: TrackableLinksViewModel,
    private val isShowRouteToFlipbook: MutableState<Boolean>,
    private val isSearchVisible: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(buttonsAnimatedVisibility: AnimatedVisibilityScope) {
        // A null searchText is shown as an empty field. Unlike the app bar's action, these
        // handlers are rebuilt on every recomposition, each holding the same view model and state
        // objects.
        TrackableLinkSearchBar(
            value = searchText.value.orEmpty(),
            isClearFocus = isClearFocus.value,
            isShowBorder = isShowBorder.value,
            onValueChange = SearchTextChangeHandler(viewModel),
            onClearClick = ClearSearchHandler(viewModel, isShowRouteToFlipbook),
            onNavigateBack = CloseSearchHandler(viewModel, isShowRouteToFlipbook, isSearchVisible))
    }
}
