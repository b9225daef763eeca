/*
 * Resets the link search when its clear control is used, but leaves the search bar open.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class ClearSearchHandler(
    private val viewModel: TrackableLinksViewModel,
    private val showRouteToFlipbook: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Turns showRouteToFlipbook off before emptying the view model's search text.
        showRouteToFlipbook.value = false
        viewModel.searchText.value = ""
    }
}
