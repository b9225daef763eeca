package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

/**
 * Mirrors EnableLinkAction but calls disable with the captured link's id.
 */
private class DisableLinkAction(
    private val viewModel: TrackableLinksViewModel,
    private val link: TrackableLink,
) : () -> Unit {
    override fun invoke() {
        viewModel.disable(link.id)
    }
}
