package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlibpookPageAssetEntityQueries : Transacter {
  /**
   * Each row's seven columns are handed to mapper in the table's order.
   */
  fun <T : Any> getByFlipbookHashId(
    flipbookId: String,
    versionUuid: String,
    mapper: (
      flipbookId: String,
      versionUuid: String,
      dst: String,
      src: String,
      pageNumber: Int,
      isCustom: Boolean,
      isDownloaded: Boolean
    ) -> T
  ): Query<T>

  /**
   * This overload returns rows as FlipbookPageAssetEntity instead of taking a mapper.
   */
  fun getByFlipbookHashId(flipbookId: String, versionUuid: String): Query<FlipbookPageAssetEntity>

  /**
   * Rows pair a flipbookId with its isDownloaded flag.
   */
  fun getIsDownloaded(): Query<GetIsDownloaded>

  fun <T : Any> getIsDownloaded(
    mapper: (
      flipbookId: String,
      isDownloaded: Boolean
    ) -> T
  ): Query<T>

  fun deleteById(flipbookId: String)

  fun deleteAll()

  fun upsert(entity: FlipbookPageAssetEntity)
}
