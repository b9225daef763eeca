/*
 * Converts network short stats into ShortStats, leaving each part null when the network model has
 * it null.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import dev.icerock.moko.network.generated.models.TrackableLinkShortStats

fun TrackableLinkShortStats.toCommonModel(): ShortStats {
    return ShortStats(
        fullStats = fullStats?.toCommonModel(),
        sinceLastUpdate = sinceLastUpdate?.toCommonModel()
    )
}
