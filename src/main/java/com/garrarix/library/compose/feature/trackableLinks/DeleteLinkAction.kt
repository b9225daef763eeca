/*
 * Deletes one link through the view model, using the id that was fixed when the action was built.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkAction(
    private val viewModel: TrackableLinksViewModel,
    private val linkId: String
) : () -> Unit {

    override fun invoke() {
        viewModel.delete(linkId)
    }
}
