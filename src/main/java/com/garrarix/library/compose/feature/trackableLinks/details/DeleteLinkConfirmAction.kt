/*
 * Function object used as the positive-button handler of the delete confirmation alert that
 * LinkActionListenerImpl builds.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * Confirm action of the delete-link alert: deletes the current link.
 */
internal class DeleteLinkConfirmAction(
    private val viewModel: TrackableLinkDetailsViewModel,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>
) : () -> Unit {
    override operator fun invoke() {
        // Reads linkData.value when invoked, so it deletes the link id held at the moment the
        // button is pressed, not when the alert was built.
        viewModel.delete(linkData.value.linkId)
    }
}
