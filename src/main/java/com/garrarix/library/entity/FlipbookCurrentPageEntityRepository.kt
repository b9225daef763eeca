/*
 * Saves and reads each flipbook's current page ID through MainDB's generated queries, running
 * every database call on Dispatchers.Default. Reads are either a one-time suspend lookup or a Flow
 * that runs the query again when the table changes.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.FlipbookCurrentPageEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FlipbookCurrentPageEntityRepository(private val database: MainDB) {

    /**
     * Returns null when the flipbook has no row, and executeAsOneOrNull throws if more than one
     * row matches.
     */
    suspend fun getPageId(flipbookId: String): String? =
        withContext(Dispatchers.Default) {
            database.flipbookCurrentPageEntityQueries.getByFlipbookHashId(flipbookId)
                .executeAsOneOrNull()
        }

    /**
     * asFlow emits the query when collected and after each table change, and map then runs it on
     * Dispatchers.Default.
     */
    fun getPageIdFlow(flipbookId: String): Flow<String?> =
        database
            .flipbookCurrentPageEntityQueries
            .getByFlipbookHashId(flipbookId)
            .asFlow()
            .map { query -> withContext(Dispatchers.Default) { query.executeAsOneOrNull() } }

    /**
     * Wraps both IDs in a FlipbookCurrentPageEntity for the generated upsert query.
     */
    suspend fun upsert(flipbookId: String, pageId: String) {
        withContext(Dispatchers.Default) {
            database.flipbookCurrentPageEntityQueries.upsert(
                FlipbookCurrentPageEntity(
                    flipbookId = flipbookId,
                    currentPageId = pageId
                )
            )
        }
    }

    suspend fun deleteAll() {
        withContext(Dispatchers.Default) {
            database.flipbookCurrentPageEntityQueries.deleteAll()
        }
    }

    suspend fun deleteById(flipbookId: String) {
        withContext(Dispatchers.Default) {
            database.flipbookCurrentPageEntityQueries.deleteById(flipbookId)
        }
    }
}
