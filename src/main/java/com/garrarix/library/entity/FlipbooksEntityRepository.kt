/*
 * Reads and writes flipbook rows through two query groups: one holding the flipbook listings of
 * each folder, and one holding records of downloaded flipbooks with their stage, update stage,
 * version and times. Every suspend method runs its database work on Dispatchers.Default. Each of
 * the three flow methods re-runs its query on Dispatchers.Default each time asFlow emits. Only
 * upsert writes to the folder query group as well, and it does so in the same transaction as its
 * flipbook writes.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.flipbooks.models.FlipbooksData
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.repository.flipbooks.models.toEntityModel
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map

class FlipbooksEntityRepository(private val database: MainDB) {

    /**
     * All writes share one transaction, so the folder's old rows are deleted, its count is set and
     * the new rows are inserted together. For example, with deleteOld true, folderId "a" and total
     * 5, folder "a" is cleared, its count becomes 5 and the list is inserted. folderId must be
     * non-null whenever deleteOld is true or total is given, or the !! throws inside the
     * transaction.
     */
    internal suspend fun upsert(
        flipbooks: List<FlipbookModel>,
        deleteOld: Boolean = false,
        folderId: String? = null,
        total: Int? = null
    ): Unit = withContext(Dispatchers.Default) {
        database.transaction {
            if (deleteOld) database.flipbookEntityQueries.delete(folderId!!)
            if (total != null) database.folderEntityQueries.updatePublicationCount(total, folderId!!)
            flipbooks.forEach { model -> database.flipbookEntityQueries.upsert(model.toEntityModel()) }
        }
    }

    suspend fun get(folderId: String, folderName: String): FlipbooksData? = withContext(Dispatchers.Default) {
        val list = database.flipbookEntityQueries.get(folderId).executeAsList()
        // An empty folder gives null rather than empty data. Every model is marked NotDownloaded
        // whatever the downloaded query group holds, and the count passed on is the number of rows
        // read.
        if (list.isNotEmpty()) FlipbooksData(list.map { it.toCommonModel(FlipbookStatus.NotDownloaded) }, list.size, folderId, folderName, true, false)
        else null
    }

    /**
     * asFlow re-emits whenever the queried table changes. Each emission re-runs the query on
     * Dispatchers.Default.
     */
    fun getFlow() = database.flipbookEntityQueries.getAll().asFlow().map { withContext(Dispatchers.Default) { it.executeAsList() } }

    suspend fun search(query: String): List<FlipbookModel> = withContext(Dispatchers.Default) {
        // Results are marked NotDownloaded in the same way as in get.
        database.flipbookEntityQueries.search(query).executeAsList().map { it.toCommonModel(FlipbookStatus.NotDownloaded) }
    }

    suspend fun deleteAll() = withContext(Dispatchers.Default) {
        database.flipbookEntityQueries.deleteAll()
    }

    suspend fun upsertDownloaded(
        id: String,
        modificationTime: DateTime,
        stage: DownloadingFlipbookStage,
        staticVersion: String
    ) = withContext(Dispatchers.Default) {
        // The caller's modification time is kept and the current time is stamped as the third
        // value. The fifth value is always written as null.
        database.downloadedFlipbookEntityQueries.upsert(
            DownloadedFlipbookEntity(id, modificationTime, DateTime.now(), stage, null, staticVersion)
        )
    }

    suspend fun updateStaticVersionForDownloaded(
        staticVersion: String,
        id: String
    ) = withContext(Dispatchers.Default) {
        // This is a single update, so the transaction wraps only that one statement.
        database.transaction{
            database.downloadedFlipbookEntityQueries.updateStaticVersion(
                staticVersion,
                id
            )
        }
    }

    suspend fun updateUpdating(id: String, updatingStage: DownloadingFlipbookStage?) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.updateUpdatingStage(updatingStage, id)
    }

    /**
     * This overload changes the stage; the one below with a DateTime changes only the modification
     * time.
     */
    suspend fun updateDownloaded(id: String, stage: DownloadingFlipbookStage) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.updateStage(stage, id)
    }

    suspend fun updateDownloaded(id: String, modificationTime: DateTime) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.updateModificationTime(modificationTime, id)
    }

    suspend fun getStage(id: String) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.getStageById(id).executeAsOneOrNull()
    }

    suspend fun getUpdatingStage(id: String) = withContext(Dispatchers.Default) {
        // Null is returned both when no row exists for the id and when the row's updatingStage is
        // null.
        database.downloadedFlipbookEntityQueries.getUpdatingStageById(id).executeAsOneOrNull()?.updatingStage
    }

    fun getDownloadedFlow() =
        database.downloadedFlipbookEntityQueries.get().asFlow().map { withContext(Dispatchers.Default) { it.executeAsList() } }

    suspend fun getDownloaded() = withContext(Dispatchers.Default) {
        // transactionWithResult hands the list read inside the transaction back as the result.
        database.transactionWithResult {
            database.downloadedFlipbookEntityQueries.get().executeAsList()
        }
    }

    suspend fun count(folderId: String) = withContext(Dispatchers.Default) {
        // The database count is narrowed to Int with toInt.
        database.flipbookEntityQueries.count(folderId).executeAsOne().toInt()
    }

    suspend fun deleteDownloaded(id: String) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.delete(id)
    }

    suspend fun delete(flipbookIds: List<String>) = withContext(Dispatchers.Default) {
        database.flipbookEntityQueries.deleteByIds(flipbookIds)
    }

    suspend fun getByHashId(hashId: String) = withContext(Dispatchers.Default) {
        database.flipbookEntityQueries.getByHashId(hashId).executeAsOneOrNull()
    }

    /**
     * Emits null while no row with this id exists, and emits again whenever the queried table
     * changes.
     */
    fun getFlowById(id: String) = database.flipbookEntityQueries.getById(id).asFlow().map { withContext(Dispatchers.Default) { it.executeAsOneOrNull() } }

    suspend fun getById(id: String) = withContext(Dispatchers.Default) {
        database.flipbookEntityQueries.getById(id).executeAsOneOrNull()
    }

    suspend fun getDownloadedById(id: String) = withContext(Dispatchers.Default) {
        database.downloadedFlipbookEntityQueries.getById(id).executeAsOneOrNull()
    }

    /**
     * executeAsOne throws if the query returns no row.
     */
    suspend fun isDownloaded(id: String) = withContext(Dispatchers.Default) { database.downloadedFlipbookEntityQueries.isDownloaded(id).executeAsOne() }

    suspend fun updateLastOpenedTime(id: String, dateTime: DateTime) = withContext(Dispatchers.Default) { database.downloadedFlipbookEntityQueries.updateLastOpenedTime(dateTime, id) }
}
