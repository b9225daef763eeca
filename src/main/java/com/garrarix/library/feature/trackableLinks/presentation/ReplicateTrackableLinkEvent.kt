/*
 * Listener event that routes to link replication, passing the hash, link name and link id in that
 * order.
 */
package com.garrarix.library.feature.trackableLinks.presentation

internal class ReplicateTrackableLinkEvent(
    private val hash: String,
    private val linkName: String,
    private val linkId: String,
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {
    override fun invoke(listener: TrackableLinkDetailsViewModel.EventsListener) {
        listener.routeToReplicateLink(
            hash,
            linkName,
            linkId,
        )
    }
}
