/*
 * Keeps a flipbook update type for each flipbook id in a SQLDelight table, with an in-memory list
 * in front of it. Writes and deletes change the list first and then run the query on
 * Dispatchers.Default. Point lookups read the list before the database, while both flows watch
 * only the database.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FlipbookUpdateEntityRepository(private val database: MainDB) {
    private val cache: MutableList<FlipbookUpdateEntity> = mutableListOf()

    suspend fun upsert(flipbookId: String, type: UpdateFlipbookType) {
        val entity = FlipbookUpdateEntity(flipbookId = flipbookId, updateType = type)
        // Removing the old entry first keeps at most one cached entry per id, so getById sees the
        // newest type.
        deleteFromCache(flipbookId)
        cache.add(entity)
        withContext(Dispatchers.Default) {
            database
                .flipbookUpdateEntityQueries
                .upsert(entity)
        }
    }

    // Cached entries take precedence over the database.
    suspend fun getById(flipbookId: String): UpdateFlipbookType? {
        // A cache miss falls through to the query, which yields null when no row matches.
        return cache.firstOrNull { it.flipbookId == flipbookId }?.updateType ?: withContext(Dispatchers.Default) {
            database
                .flipbookUpdateEntityQueries
                .getById(flipbookId).executeAsOneOrNull()
        }
    }

    fun getByTypeFlow(updateType: UpdateFlipbookType): Flow<List<FlipbookUpdateEntity>> =
        database
            .flipbookUpdateEntityQueries
            .getByType(
                updateType
            ).asFlow()
            .map { withContext(Dispatchers.Default) { it.executeAsList() } }

    fun getFlow(): Flow<List<FlipbookUpdateEntity>> =
        database
            .flipbookUpdateEntityQueries
            .get().asFlow()
            .map { withContext(Dispatchers.Default) { it.executeAsList() } }

    suspend fun delete(flipbookId: String) {
        deleteFromCache(flipbookId)
        withContext(Dispatchers.Default) {
            database
                .flipbookUpdateEntityQueries
                .deleteById(flipbookId)
        }
    }

    /**
     * Only the list changes and the stored row stays, so a later getById reads the type from the
     * database.
     */
    fun deleteFromCache(flipbookId: String) {
        cache.removeAll { it.flipbookId == flipbookId }
    }

    fun clearCache() {
        cache.clear()
    }
}
