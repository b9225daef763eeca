/*
 * Wraps the SQLDelight queries for flipbook functionality availability rows keyed by flipbook id,
 * giving one observable read and three suspending writes. Every query runs on Dispatchers.Default,
 * so callers on the main thread don't block on the database.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.FlipbookFunctionalityAvailabilityEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FlipbookFunctionalityAvailabilityEntityRepository(
    private val database: MainDB
) {

    fun getFlow(flipbookId: String): Flow<FlipbookFunctionalityAvailabilityEntity?> {
        return database.flipbookFunctionalityAvailabilityEntityQueries.getById(flipbookId)
            .asFlow()
            .map { raw -> withContext(Dispatchers.Default) { raw.executeAsOneOrNull() } }
    }

    suspend fun upsert(flipbookFunctionalityAvailability: FlipbookFunctionalityAvailabilityEntity) {
        // Callers resume only after withContext finishes, so the write is done before upsert
        // returns.
        return withContext(Dispatchers.Default) {
            database.flipbookFunctionalityAvailabilityEntityQueries.upsert(
                flipbookFunctionalityAvailability,
            )
        }
    }

    suspend fun deleteAll() {
        return withContext(Dispatchers.Default) {
            database.flipbookFunctionalityAvailabilityEntityQueries.deleteAll()
        }
    }

    suspend fun deleteById(flipbookId: String) {
        return withContext(Dispatchers.Default) {
            database.flipbookFunctionalityAvailabilityEntityQueries.deleteById(flipbookId)
        }
    }

}
