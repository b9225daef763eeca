/*
 * Routes a toggle's on or off value to the view model, calling enable for true and disable for
 * false.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class OfflineModeToggleHandler(
    private val viewModel: TrackableLinkDetailsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) viewModel.enable() else viewModel.disable()
    }
}
