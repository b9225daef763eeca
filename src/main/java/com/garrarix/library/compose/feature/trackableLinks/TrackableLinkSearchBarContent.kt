package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrarix.library.compose.feature.trackableLinks.search.TrackableLinkSearchBar
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

@Composable
internal fun AnimatedVisibilityScope.TrackableLinkSearchBarContent(
    searchText: State<String?>,
    isShowBorder: MutableState<Boolean>,
    isClearFocus: State<Boolean>,
    viewModel: TrackableLinksViewModel,
    isShowRouteToFlipbook: MutableState<Boolean>,
    isSearchVisible: MutableState<Boolean>
) {
    TrackableLinkSearchBar(
        value = searchText.value.orEmpty(),
        isClearFocus = isClearFocus.value,
        isShowBorder = isShowBorder.value,
        onValueChange = SearchTextChangeHandler(viewModel),
        onClearClick = ClearSearchHandler(viewModel, isShowRouteToFlipbook),
        onNavigateBack = CloseSearchHandler(viewModel, isShowRouteToFlipbook, isSearchVisible))
}
