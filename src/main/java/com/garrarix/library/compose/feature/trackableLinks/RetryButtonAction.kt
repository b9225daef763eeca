/*
 * Asks the view model to retry when invoked, the same call that RetryRefreshAction makes.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class RetryButtonAction(
    private val viewModel: TrackableLinksViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
