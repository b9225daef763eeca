/*
 * Keeps at most one TrackableLinkStatistics per trackable link id in the SQLDelight database, with
 * upsert, read and clear-all; suspend calls run on Dispatchers.Default, and getStatisticsFlow
 * re-emits the stored value whenever the table's query is notified of a change.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TrackableLinkStatisticsEntityRepository(
    private val database: MainDB
) {
    suspend fun upsert(trackableLinkId: String, statistics: TrackableLinkStatistics) =
        withContext(Dispatchers.Default) {
            // Delete then insert inside one transaction so the replacement commits as a unit; an
            // existing row for the id is replaced rather than duplicated.
            database.transaction {
                database.trackableLinkStatisticsEntityQueries.deleteById(trackableLinkId)
                val newStatisticsEntity =
                    TrackableLinkStatisticsEntity(trackableLinkId, statistics)
                database.trackableLinkStatisticsEntityQueries.insert(newStatisticsEntity)
            }
        }

    suspend fun deleteAll() = withContext(Dispatchers.Default) {
        database.trackableLinkStatisticsEntityQueries.deleteAll()
    }

    fun getStatisticsFlow(trackableLinkId: String): Flow<TrackableLinkStatistics?> =
        database.trackableLinkStatisticsEntityQueries.getById(trackableLinkId)
            .asFlow()
            .map { withContext(Dispatchers.Default) { it.executeAsOneOrNull()?.statistics } }

    /**
     * One-shot read with the same null-when-absent result as the flow.
     */
    suspend fun get(trackableLinkId: String) = withContext(Dispatchers.Default) {
        database.trackableLinkStatisticsEntityQueries.getById(trackableLinkId)
            .executeAsOneOrNull()
            ?.statistics
    }
}
