/*
 * Leaves search mode when back navigation is used from the search bar.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class CloseSearchHandler(
    private val viewModel: TrackableLinksViewModel,
    private val showRouteToFlipbook: MutableState<Boolean>,
    private val isSearchVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRouteToFlipbook.value = false
        viewModel.searchText.value = ""
        // Unlike ClearSearchHandler, this also hides the search bar, so closing both empties the
        // query and ends search mode.
        isSearchVisible.value = false
    }
}
