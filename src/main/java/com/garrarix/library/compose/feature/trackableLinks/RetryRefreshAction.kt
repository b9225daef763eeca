/*
 * Triggers the view model's retry, behaving the same as RetryButtonAction but kept as a separate
 * type.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class RetryRefreshAction(
    private val viewModel: TrackableLinksViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.retry()
    }
}
