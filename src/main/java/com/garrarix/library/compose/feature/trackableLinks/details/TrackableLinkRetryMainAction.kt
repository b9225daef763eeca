/*
 * Wraps the view model's retryMain as a no-argument function value for UI code that expects a
 * plain callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class TrackableLinkRetryMainAction(
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    override fun invoke() = viewModel.retryMain()
}
