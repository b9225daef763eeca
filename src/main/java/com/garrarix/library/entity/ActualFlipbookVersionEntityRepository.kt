/*
 * Keeps per-flipbook version identifiers in a SQLDelight table. Each suspend call moves to
 * Dispatchers.Default and runs a single query inside a transaction. `get` instead exposes the
 * whole table as a Flow that re-reads it on Default after changes.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.ActualFlipbookVersionEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ActualFlipbookVersionEntityRepository(private val database: MainDB) {

    suspend fun getVersionUuid(flipbookId: String): String? {
        return withContext(Dispatchers.Default) {
            database.transactionWithResult {
                // The result maps straight to String?, so the query yields one column; null when
                // no row matches the id.
                return@transactionWithResult database.actualFlipbookVersionEntityQueries.getByFlipbookId(flipbookId).executeAsOneOrNull()
            }
        }
    }

    suspend fun getNewUuid(flipbookId: String): String? {
        return withContext(Dispatchers.Default) {
            return@withContext database.transactionWithResult {
                // Null either when no row exists or when that row's newVersion is null.
                return@transactionWithResult database.actualFlipbookVersionEntityQueries.getNewByFlipbookId(flipbookId)
                    .executeAsOneOrNull()?.newVersion
            }
        }
    }

    suspend fun upsert(flipbookId: String, versionUuid: String) {
        return withContext(Dispatchers.Default) {
            database.transaction {
                // The third field is passed as null, so the row written by this upsert never
                // carries that value.
                val entity = ActualFlipbookVersionEntity(flipbookId, versionUuid, null)
                database.actualFlipbookVersionEntityQueries.upsert(entity)
            }
        }
    }

    suspend fun updateNewVersion(flipbookId: String, newVersionUuid: String) {
        return withContext(Dispatchers.Default) {
            database.transaction {
                // Arguments follow the generated query's parameter order: new version first, then
                // the flipbook id.
                database.actualFlipbookVersionEntityQueries.updateNewVersion(newVersionUuid, flipbookId)
            }
        }
    }

    fun get(): Flow<List<ActualFlipbookVersionEntity>> {
        // asFlow emits the query on collection and again after each change notification, and every
        // emission is executed into a fresh list.
        return database.actualFlipbookVersionEntityQueries.get()
            .asFlow().map { withContext(Dispatchers.Default) { it.executeAsList() } }
    }

    suspend fun clear() {
        return withContext(Dispatchers.Default) {
            database.transaction {
                database.actualFlipbookVersionEntityQueries.deleteAll()
            }
        }
    }

    suspend fun deleteById(flipbookId: String) {
        return withContext(Dispatchers.Default) {
            database.transaction {
                database.actualFlipbookVersionEntityQueries.deleteById(flipbookId)
            }
        }
    }

}
