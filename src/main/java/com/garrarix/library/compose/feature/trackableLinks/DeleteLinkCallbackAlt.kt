/*
 * Zero-argument callback that passes the captured link id to the view model's delete when invoked.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkCallbackAlt(
    private val viewModel: TrackableLinksViewModel,
    private val linkId: String
) : () -> Unit {
    override fun invoke() {
        viewModel.delete(linkId)
    }
}
