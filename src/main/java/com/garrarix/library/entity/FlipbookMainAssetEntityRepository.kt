/*
 * Stores and reads flipbook main asset rows through generated SQLDelight queries on the shared
 * MainDB. Every method suspends, moves its work onto Dispatchers.Default and runs one query or a
 * batch of queries inside a database transaction.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FlipbookMainAssetEntityRepository(private val database: MainDB) {
    suspend fun getAssets(
        flipbookId: String,
        versionUuid: String
    ): List<FlipbookMainAssetEntity> =
        withContext(Dispatchers.Default) {
            // The query is keyed by both the flipbook id and the version uuid, and
            // transactionWithResult hands the executed list back as the method's result.
            database.transactionWithResult {
                database.flipbookMainAssetEntityQueries.getByFlipbookId(flipbookId, versionUuid).executeAsList()
            }
        }

    suspend fun upsert(flipbookAssetEntity: FlipbookMainAssetEntity) =
        withContext(Dispatchers.Default) {
            database.transaction {
                database.flipbookMainAssetEntityQueries.upsert(flipbookAssetEntity)
            }
        }

    suspend fun upsert(flipbookAssetEntities: List<FlipbookMainAssetEntity>) =
        withContext(Dispatchers.Default) {
            // One transaction covers the whole list, so an exception partway through rolls back
            // the earlier upserts. An empty list commits nothing.
            database.transaction {
                for (item in flipbookAssetEntities) {
                    database.flipbookMainAssetEntityQueries.upsert(item)
                }
            }
        }

    suspend fun deleteAll() = withContext(Dispatchers.Default) {
        database.transaction {
            database.flipbookMainAssetEntityQueries.deleteAll()
        }
    }

    suspend fun deleteById(flipbookId: String) = withContext(Dispatchers.Default) {
        database.transaction {
            database.flipbookMainAssetEntityQueries.deleteById(flipbookId)
        }
    }
}
