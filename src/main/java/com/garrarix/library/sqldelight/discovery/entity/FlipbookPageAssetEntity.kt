/*
 * Describes one page's asset for a flipbook version, with the same fields as the main asset plus
 * pageNumber.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class FlipbookPageAssetEntity(
  val flipbookId: String,
  val versionUuid: String,
  val dst: String,
  val src: String,
  val pageNumber: Int,
  val isCustom: Boolean,
  val isDownloaded: Boolean
) {
  /**
   * Prints each field on its own line, pageNumber included.
   */
  override fun toString(): String = """
  |FlipbookPageAssetEntity [
  |  flipbookId: $flipbookId
  |  versionUuid: $versionUuid
  |  dst: $dst
  |  src: $src
  |  pageNumber: $pageNumber
  |  isCustom: $isCustom
  |  isDownloaded: $isDownloaded
  |]
  """.trimMargin()
}
