/*
 * Reads and writes two local SQLDelight tables, flipbook page assets and downloaded static
 * versions, through the shared MainDB. Every method moves its database work onto
 * Dispatchers.Default, so callers may invoke them from the main thread. Most calls also run inside
 * a transaction. Asset writes and deletes reach observers of getAssetsFlow, which re-reads the
 * asset list for a given flipbook and version whenever the table changes.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.garrarix.library.sqldelight.discovery.entity.GetIsDownloaded
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FlipbookAssetEntityRepository(
    private val database: MainDB
) {

    suspend fun getAssets(
        flipbookId: String,
        versionUuid: String
    ): List<FlipbookPageAssetEntity> {
        return withContext(Dispatchers.Default) {
            database.transactionWithResult {
                database.flibpookPageAssetEntityQueries
                    .getByFlipbookHashId(flipbookId, versionUuid)
                    .executeAsList()
            }
        }
    }

    fun getAssetsFlow(
        flipbookId: String,
        versionUuid: String
    ): Flow<List<FlipbookPageAssetEntity>> {
        return database.flibpookPageAssetEntityQueries
            .getByFlipbookHashId(flipbookId, versionUuid)
            .asFlow()
            .map {
                withContext(Dispatchers.Default) {
                    database.transactionWithResult {
                        it.executeAsList()
                    }
                }
            }
    }

    suspend fun upsert(flipbookAssetEntity: FlipbookPageAssetEntity) {
        withContext(Dispatchers.Default) {
            database.transaction {
                database.flibpookPageAssetEntityQueries
                    .upsert(flipbookAssetEntity)
            }
        }
    }

    suspend fun upsert(flipbookAssetEntities: List<FlipbookPageAssetEntity>) {
        withContext(Dispatchers.Default) {
            // A single transaction wraps the whole list, so either every entity is upserted or
            // none is. An empty list commits a transaction with no writes.
            database.transaction {
                flipbookAssetEntities.forEach {
                    database.flibpookPageAssetEntityQueries
                        .upsert(it)
                }
            }
        }
    }

    suspend fun deleteAll() {
        withContext(Dispatchers.Default) {
            // Both tables are cleared in one transaction, so asset rows and recorded static
            // versions are reset together.
            database.transaction {
                database.flibpookPageAssetEntityQueries.deleteAll()
                database.downloadedStaticVersionEntityQueries.deleteAll()
            }
        }
    }

    suspend fun deleteById(flipbookId: String) {
        withContext(Dispatchers.Default) {
            database.transaction {
                // Only the flipbook id is passed here, with no version uuid.
                database.flibpookPageAssetEntityQueries.deleteById(flipbookId)
            }
        }
    }

    suspend fun getIsDownloaded(): List<GetIsDownloaded> {
        return withContext(Dispatchers.Default) {
            database.transactionWithResult {
                database.flibpookPageAssetEntityQueries.getIsDownloaded().executeAsList()
            }
        }
    }

    suspend fun upsertStatic(staticVersion: String) {
        withContext(Dispatchers.Default) {
            // This is one upsert statement and runs without an enclosing transaction block.
            database.downloadedStaticVersionEntityQueries
                .upsert(staticVersion)
        }
    }

    suspend fun isStaticDownloaded(staticVersion: String): Boolean {
        return withContext(Dispatchers.Default) {
            // executeAsOne throws unless the query returns exactly one row, so isDownloaded must
            // yield a single Boolean for any version, whether or not it is stored.
            database.downloadedStaticVersionEntityQueries
                .isDownloaded(staticVersion).executeAsOne()
        }
    }

    suspend fun getStaticVersions(): List<String> {
        return withContext(Dispatchers.Default) {
            database.transactionWithResult {
                database.downloadedStaticVersionEntityQueries.getAll()
                    .executeAsList()
            }
        }
    }

    suspend fun deleteStaticVersion(version: String) {
        withContext(Dispatchers.Default) {
            database.transaction {
                database.downloadedStaticVersionEntityQueries.delete(version)
            }
        }
    }
}
