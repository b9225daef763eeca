/*
 * Writes each edited search string straight into the view model's searchText state, with no
 * trimming or filtering.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class SearchTextChangeHandler(
    private val viewModel: TrackableLinksViewModel
) : (String) -> Unit {
    override fun invoke(searchText: String) {
        viewModel.searchText.value = searchText
    }
}
