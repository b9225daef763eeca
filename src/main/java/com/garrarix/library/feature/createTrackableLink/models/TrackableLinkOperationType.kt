/*
 * Names an operation on a trackable link: creating one from a flipbook hash id, or editing or
 * replicating an existing link by id.
 */
package com.garrarix.library.feature.createTrackableLink.models

sealed class TrackableLinkOperationType {
    data class Create(val flipbookHashId: String) : TrackableLinkOperationType()
    data class Edit(val trackableLinkId: String) : TrackableLinkOperationType()
    data class Replicate(val trackableLinkId: String) : TrackableLinkOperationType()
}
