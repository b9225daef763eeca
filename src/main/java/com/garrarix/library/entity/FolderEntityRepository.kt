/*
 * Stores folder records and a single current-folder record in MainDB through SQLDelight queries,
 * converting between FolderModel and entity types. Write methods replace table contents, while
 * reads either query once or return flows that re-run the query whenever the table changes. Every
 * database call runs on Dispatchers.Default.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.folders.models.FolderModel
import com.garrarix.library.repository.folders.models.toCommonModel
import com.garrarix.library.repository.folders.models.toCurrentFolderEntity
import com.garrarix.library.repository.folders.models.toFolderEntity
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FolderEntityRepository internal constructor(
    private val database: MainDB
) {

    // Replaces all stored folders with the given list in one transaction.
    internal suspend fun upsert(folders: List<FolderModel>) {
        withContext(Dispatchers.Default) {
            // The delete and the inserts commit together, so an empty list leaves no folders
            // stored.
            database.transaction {
                database.folderEntityQueries.deleteAll()
                folders.forEach { database.folderEntityQueries.upsert(it.toFolderEntity()) }
            }
        }
    }

    suspend fun get(): List<FolderModel> {
        return withContext(Dispatchers.Default) {
            database.folderEntityQueries.get().executeAsList().map { it.toCommonModel() }
        }
    }

    suspend fun upsertCurrent(folder: FolderModel) {
        withContext(Dispatchers.Default) {
            // Clearing first keeps at most one row, which getCurrentFlow needs: executeAsOneOrNull
            // throws when more than one row comes back.
            database.transaction {
                database.currentFolderEntityQueries.deleteAll()
                database.currentFolderEntityQueries.insert(folder.toCurrentFolderEntity())
            }
        }
    }

    suspend fun deleteAll() {
        withContext(Dispatchers.Default) {
            database.folderEntityQueries.deleteAll()
            database.currentFolderEntityQueries.deleteAll()
        }
    }

    suspend fun updateTotalCount(count: Int, folderId: String) {
        withContext(Dispatchers.Default) {
            database.folderEntityQueries.updatePublicationCount(count, folderId)
        }
    }

    fun getFlow(): Flow<List<FolderModel>> {

        return database
            .folderEntityQueries
            .get()
            .asFlow()
            .map {
                withContext(Dispatchers.Default) {
                    it.executeAsList().map { it.toCommonModel() }
                }
            }
    }

    fun getCurrentFlow(): Flow<FolderModel?> {

        return database
            .currentFolderEntityQueries
            .get()
            .asFlow()
            .map {
                withContext(Dispatchers.Default) {
                    // Emits null while no current folder is stored, for example before
                    // upsertCurrent or after deleteAll.
                    it.executeAsOneOrNull()?.toCommonModel()
                }
            }
    }
}
