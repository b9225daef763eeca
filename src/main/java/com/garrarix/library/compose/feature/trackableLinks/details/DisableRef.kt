/*
 * Wraps the view model's disable call in a () -> Unit so UI code can hold it as a plain callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * Reference to [TrackableLinkDetailsViewModel.disable].
 */
internal class DisableRef(
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    override operator fun invoke() {
        viewModel.disable()
    }
}
