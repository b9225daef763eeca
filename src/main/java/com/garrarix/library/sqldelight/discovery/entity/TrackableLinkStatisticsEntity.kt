/*
 * Row model pairing a nullable trackable link id with nullable statistics, plus a holder for the
 * statistics column adapter.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.squareup.sqldelight.ColumnAdapter

data class TrackableLinkStatisticsEntity(val trackableLinkId: String?, val statistics: TrackableLinkStatistics?) {
    /**
     * Statistics persist as a String column, and this ColumnAdapter converts them in both
     * directions.
     */
    class Adapter(
        val statisticsAdapter: ColumnAdapter<TrackableLinkStatistics, String>
    )

    override fun toString(): String {
        return """
      |TrackableLinkStatisticsEntity [
      |  trackableLinkId: $trackableLinkId
      |  statistics: $statistics
      |]
    """.trimMargin()
    }
}
