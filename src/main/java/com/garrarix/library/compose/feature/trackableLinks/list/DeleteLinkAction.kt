/*
 * Wraps a delete callback and one link as a no-argument function, so each call passes that link's
 * id and trackableLinkName.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

internal class DeleteLinkAction(

    private val onDeleteClick: (id: String, name: String) -> Unit,

    private val link: TrackableLink

) : () -> Unit {
    override fun invoke() {
        onDeleteClick.invoke(link.id, link.trackableLinkName)
    }
}
