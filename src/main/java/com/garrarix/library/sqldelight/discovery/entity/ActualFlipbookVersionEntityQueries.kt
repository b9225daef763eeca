/*
 * Declares the queries over flipbook version rows: an upsert, a new-version update by flipbook id,
 * reads of rows, UUIDs or new versions, and deletes.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ActualFlipbookVersionEntityQueries : Transacter {
  fun upsert(entity: ActualFlipbookVersionEntity)

  fun updateNewVersion(newVersion: String?, flipbookId: String)

  fun get(): Query<ActualFlipbookVersionEntity>

  /**
   * The mapper receives the three columns in row order and builds any result type instead of
   * ActualFlipbookVersionEntity.
   */
  fun <T : Any> get(mapper: (flipbookId: String, versionUuid: String, newVersion: String?) -> T): Query<T>

  fun getByFlipbookId(flipbookId: String): Query<String>

  fun getNewByFlipbookId(flipbookId: String): Query<GetNewByFlipbookId>

  fun <T : Any> getNewByFlipbookId(flipbookId: String, mapper: (newVersion: String?) -> T): Query<T>

  fun deleteById(flipbookId: String)

  fun deleteAll()
}
