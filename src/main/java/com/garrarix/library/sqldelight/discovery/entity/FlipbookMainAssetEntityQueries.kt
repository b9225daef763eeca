/*
 * Declares the main-asset queries: look up by flipbookId and versionUuid together, upsert an
 * entity, and delete by flipbookId or delete all rows.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlipbookMainAssetEntityQueries : Transacter {
  /**
   * Both keys must be given; the mapper overload builds any row type, the other yields
   * FlipbookMainAssetEntity.
   */
  fun <T : Any> getByFlipbookId(
    flipbookId: String,
    versionUuid: String,
    mapper: (
      flipbookId: String,
      versionUuid: String,
      dst: String,
      src: String,
      isCustom: Boolean,
      isDownloaded: Boolean
    ) -> T
  ): Query<T>

  fun getByFlipbookId(flipbookId: String, versionUuid: String):
      Query<FlipbookMainAssetEntity>

  fun upsert(entity: FlipbookMainAssetEntity)

  fun deleteAll()

  /**
   * Takes only flipbookId, unlike the lookups, which also need versionUuid.
   */
  fun deleteById(flipbookId: String)
}
