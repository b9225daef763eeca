/*
 * Persists TrackableLinkStatistics as one JSON string per row, so the whole structure is read or
 * rewritten at once and can't be queried field by field in SQL.
 */
package com.garrarix.library.database

import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.Json

internal class TrackableLinkStatisticsAdapter : ColumnAdapter<TrackableLinkStatistics, String> {

    /**
     * Throws a SerializationException when the stored JSON doesn't fit TrackableLinkStatistics.
     */
    override fun decode(databaseValue: String): TrackableLinkStatistics {
        return Json.decodeFromString(TrackableLinkStatistics.serializer(), databaseValue)
    }

    override fun encode(value: TrackableLinkStatistics): String {
        return Json.encodeToString(TrackableLinkStatistics.serializer(), value)
    }
}
