package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * @see CancelOpeningFlipbookOnTablet
 */
internal class CancelOpeningFlipbookOnPhone(
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    /**
     * Calls the same view model method as CancelOpeningFlipbookOnTablet, but is a separate class.
     */
    override operator fun invoke() {
        viewModel.cancelOpeningFlipbook()
    }
}
