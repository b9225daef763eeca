package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrarix.library.compose.feature.trackableLinks.search.TrackableLinkSearchBar
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

private class TrackableLinkSearchBarContent(
    private val searchText: State<String?>,
    private val isShowBorder: MutableState<Boolean>,
    private val isClearFocus: State<Boolean>,
    private val viewModel: TrackableLinksViewModel,
    private val isShowRouteToFlipbook: MutableState<Boolean>,
    private val isSearchVisible: MutableState<Boolean>
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(buttonsAnimatedVisibility: AnimatedVisibilityScope) {
        TrackableLinkSearchBar(
            searchText = searchText.value.orEmpty(),
            clearFocus = isClearFocus.value,
            showBorder = isShowBorder.value,
            onSearchTextChange = SearchTextChangeHandler(viewModel),
            onClearSearchIconClicked = ClearSearchHandler(viewModel, isShowRouteToFlipbook),
            onCloseIconClicked = CloseSearchHandler(viewModel, isShowRouteToFlipbook, isSearchVisible))
    }
}
