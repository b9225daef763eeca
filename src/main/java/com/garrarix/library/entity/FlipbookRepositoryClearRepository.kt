/*
 * Clears stored flipbook data from the database, either every row of each flipbook table or only
 * the rows for one flipbook id. Each method moves to the Default dispatcher and runs all its
 * deletes inside one database transaction, so they commit together.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FlipbookRepositoryClearRepository (
    private val database: MainDB
) {

    suspend fun deleteFlipbooks() = withContext(Dispatchers.Default) {
        database.transaction {
            database.actualFlipbookVersionEntityQueries
                .deleteAll()

            database.flibpookPageAssetEntityQueries
                .deleteAll()

            // The downloaded static version table is emptied only here; deleteFlipbook does not
            // touch it.
            database.downloadedStaticVersionEntityQueries
                .deleteAll()

            database.flipbookMainAssetEntityQueries
                .deleteAll()

            database.flipbookFunctionalityAvailabilityEntityQueries
                .deleteAll()

            database.flipbookCurrentPageEntityQueries
                .deleteAll()

            database.flipbookUpdateEntityQueries
                .deleteAll()

            database.downloadedFlipbookEntityQueries
                .deleteAll()

            // Returning Unit makes the transaction, and so the suspend function, yield Unit
            // instead of the last query's result.
            Unit
        }
    }

    suspend fun deleteFlipbook(
        flipbookId: String
    ) = withContext(Dispatchers.Default) {
        database.transaction {
            database.actualFlipbookVersionEntityQueries
                .deleteById(flipbookId = flipbookId)

            database.flibpookPageAssetEntityQueries
                .deleteById(flipbookId = flipbookId)

            database.flipbookMainAssetEntityQueries
                .deleteById(flipbookId = flipbookId)

            database.flipbookFunctionalityAvailabilityEntityQueries
                .deleteById(flipbookId = flipbookId)

            database.flipbookCurrentPageEntityQueries
                .deleteById(flipbookId = flipbookId)

            database.flipbookUpdateEntityQueries
                .deleteById(flipbookId = flipbookId)

            // This table is cleared last and uses delete with a positional id instead of
            // deleteById.
            database.downloadedFlipbookEntityQueries
                .delete(flipbookId)

            Unit
        }
    }

}
