package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlibpookPageAssetEntityQueries : Transacter {
  /**
   * Each row's seven columns are handed to mapper; totalParts, isDownloaded and isRequired may be
   * null.
   */
  fun <T : Any> getByFlipbookHashId(
    flipbookId: String,
    versionUuid: String,
    mapper: (
      pageId: String,
      originalSourceFile: String,
      downloadedRemoteAsset: String,
      versionUuid: String,
      totalParts: Int?,
      isDownloaded: Boolean?,
      isRequired: Boolean?
    ) -> T
  ): Query<T>

  /**
   * This overload returns rows as FlipbookPageAssetEntity instead of taking a mapper.
   */
  fun getByFlipbookHashId(flipbookId: String, versionUuid: String): Query<FlipbookPageAssetEntity>

  /**
   * Rows pair a versionUuid with a nullable isDownloaded flag.
   */
  fun getIsDownloaded(): Query<GetIsDownloaded>

  fun <T : Any> getIsDownloaded(
    mapper: (
      versionUuid: String,
      isDownloaded: Boolean?
    ) -> T
  ): Query<T>

  fun deleteById(flipbookId: String)

  fun deleteAll()

  fun upsert(entity: FlipbookPageAssetEntity)
}
