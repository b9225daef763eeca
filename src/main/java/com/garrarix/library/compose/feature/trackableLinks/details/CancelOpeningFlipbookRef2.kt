package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * @see CancelOpeningFlipbookRef1
 */
internal class CancelOpeningFlipbookRef2(
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    /**
     * Calls the same view model method as CancelOpeningFlipbookRef1, but is a separate class.
     */
    override operator fun invoke() {
        viewModel.cancelOpeningFlipbook()
    }
}
