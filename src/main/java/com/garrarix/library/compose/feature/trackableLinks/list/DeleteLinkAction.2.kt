package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

private class DeleteLinkAction(
    private val onDeleteClick: (linkId: String, linkName: String?) -> Unit,
    private val link: TrackableLink,
) : () -> Unit {
    override fun invoke() {
        // The link name may be null, so the callback must accept that.
        onDeleteClick.invoke(link.id, link.trackableLinkName)
    }
}
