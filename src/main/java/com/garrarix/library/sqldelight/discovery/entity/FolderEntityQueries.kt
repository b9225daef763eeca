/*
 * Declares the folder queries: list every folder, upsert a whole entity, change one folder's
 * publication count, and delete all rows.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.folders.models.FolderType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FolderEntityQueries : Transacter {
  fun <T : Any> get(mapper: (
    id: String,
    name: String,
    owner: Int?,
    publicationCount: Int,
    type: FolderType
  ) -> T): Query<T>

  fun get(): Query<FolderEntity>

  fun upsert(entity: FolderEntity)

  /**
   * Changes only publicationCount for the given id, leaving the other columns as they were, unlike
   * upsert.
   */
  fun updatePublicationCount(publicationCount: Int, id: String)

  fun deleteAll()
}
