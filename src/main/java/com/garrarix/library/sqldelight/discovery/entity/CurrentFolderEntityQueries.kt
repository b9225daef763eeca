/*
 * Declares inserts, reads and a full wipe for stored folder rows; Transacter lets callers run
 * calls such as deleteAll then insert in one transaction.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.folders.models.FolderType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CurrentFolderEntityQueries : Transacter {
  fun insert(entity: CurrentFolderEntity)

  fun get(): Query<CurrentFolderEntity>

  /**
   * The mapper gets columns in field order, with type already converted to FolderType.
   */
  fun <T : Any> get(mapper: (
    id: String,
    name: String,
    owner: Int?,
    publicationCount: Int,
    type: FolderType
  ) -> T): Query<T>

  fun deleteAll()
}
