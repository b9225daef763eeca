/*
 * Callback that deletes the captured link through the view model; TrackableLinkActions uses it as
 * the delete confirmation's positive action.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkFromMenuCallback(
    private val viewModel: TrackableLinksViewModel,
    private val linkId: String
) : Function0<Unit> {
    override fun invoke() {
        viewModel.delete(linkId)
    }
}
