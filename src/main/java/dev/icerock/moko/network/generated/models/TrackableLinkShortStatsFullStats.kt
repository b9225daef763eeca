/*
 * Holds one stat snapshot decoded from JSON, with the last-view time kept as a raw string; any
 * missing key decodes as null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkShortStatsFullStats(
  @SerialName("LastViewedAt") val lastViewedAt: String? = null,
  @SerialName("ViewDuration") val viewDuration: Double? = null,
  @SerialName("Visits") val visits: Int? = null
)
