/*
 * Holds two stat snapshots decoded from JSON, the full totals and those since the last update; a
 * missing key leaves its field null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkShortStats(
  @SerialName("FullStats") val fullStats: TrackableLinkShortStatsFullStats? = null,
  @SerialName("SinceLastUpdate") val sinceLastUpdate: TrackableLinkShortStatsFullStats? = null
)
