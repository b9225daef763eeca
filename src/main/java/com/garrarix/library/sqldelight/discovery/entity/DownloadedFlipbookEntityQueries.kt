/*
 * Declares the queries over downloaded-flipbook rows: a whole-row upsert, single-column updates
 * keyed by id, reads of whole rows, ids, single columns or a download flag, deletes and a row
 * count. Each read returns a Query rather than a value, so callers obtain results by executing it,
 * for example with executeAsOne or executeAsList.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DownloadedFlipbookEntityQueries : Transacter {
  fun upsert(entity: DownloadedFlipbookEntity)

  fun updateStage(stage: DownloadingFlipbookStage, id: String)

  fun updateModificationTime(modificationTime: DateTime, id: String)

  /**
   * The parameter is nullable, so passing null stores no last-opened time for that id.
   */
  fun updateLastOpenedTime(lastOpenedTime: DateTime?, id: String)

  /**
   * Passing null stores no updating stage, unlike updateStage, whose stage must be non-null.
   */
  fun updateUpdatingStage(updatingStage: DownloadingFlipbookStage?, id: String)

  /**
   * Takes a non-null String, matching the entity's non-null staticVersion field.
   */
  fun updateStaticVersion(staticVersion: String, id: String)

  fun get(): Query<DownloadedFlipbookEntity>

  /**
   * The mapper gets columns in field order with adapters already applied, for example stage as
   * DownloadingFlipbookStage rather than String.
   */
  fun <T : Any> get(mapper: (
    id: String,
    modificationTime: DateTime,
    lastOpenedTime: DateTime?,
    stage: DownloadingFlipbookStage,
    updatingStage: DownloadingFlipbookStage?,
    staticVersion: String
  ) -> T): Query<T>

  /**
   * Reads only the id column, so no whole rows are mapped.
   */
  fun getIds(): Query<String>

  fun getById(id: String): Query<DownloadedFlipbookEntity>

  fun <T : Any> getById(id: String, mapper: (
    id: String,
    modificationTime: DateTime,
    lastOpenedTime: DateTime?,
    stage: DownloadingFlipbookStage,
    updatingStage: DownloadingFlipbookStage?,
    staticVersion: String
  ) -> T): Query<T>

  fun isDownloaded(id: String): Query<Boolean>

  fun getStageById(id: String): Query<DownloadingFlipbookStage>

  fun getUpdatingStageById(id: String): Query<GetUpdatingStageById>

  fun <T : Any> getUpdatingStageById(id: String, mapper: (updatingStage: DownloadingFlipbookStage?) -> T): Query<T>

  fun delete(id: String)

  fun deleteAll()

  /**
   * Yields a single Long, read with executeAsOne.
   */
  fun count(): Query<Long>
}
