/*
 * Wraps the view model's cancelOpeningFlipbook call in a function object so it can be passed
 * wherever a plain () -> Unit callback is expected.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * Reference to [TrackableLinkDetailsViewModel.cancelOpeningFlipbook].
 */
internal class CancelOpeningFlipbookOnTablet(
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    override operator fun invoke() {
        viewModel.cancelOpeningFlipbook()
    }
}
