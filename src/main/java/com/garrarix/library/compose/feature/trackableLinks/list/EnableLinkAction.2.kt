package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

/**
 * Captures the link when built; invoking enables that link's id through the view model.
 */
private class EnableLinkAction(
    private val viewModel: TrackableLinksViewModel,
    private val link: TrackableLink,
) : () -> Unit {
    override fun invoke() {
        viewModel.enable(link.id)
    }
}
