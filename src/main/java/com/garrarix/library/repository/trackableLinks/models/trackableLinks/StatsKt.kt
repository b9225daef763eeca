/*
 * Maps network full stats to Stats, parsing lastViewedAt with tryParseServerDate and copying view
 * duration and visits unchanged.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.repository.trackableLinks.tryParseServerDate

import dev.icerock.moko.network.generated.models.TrackableLinkShortStatsFullStats

fun TrackableLinkShortStatsFullStats.toCommonModel(): Stats {
    return Stats(
        lastViewedAt = lastViewedAt?.tryParseServerDate(),
        viewDuration = viewDuration,
        visits = visits
    )
}
