/*
 * Function object that calls the view model's delete with the link id read from linkData when it
 * is invoked, with no confirmation or connectivity check of its own.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

/**
 * Deletes the current link.
 */
internal class DeleteLinkFromMenuAction(
    private val viewModel: TrackableLinkDetailsViewModel,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>
) : () -> Unit {
    override operator fun invoke() {
        viewModel.delete(linkData.value.linkId)
    }
}
