/*
 * Describes a flipbook's main asset for one version, with its src and dst strings and flags for
 * custom and downloaded.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class FlipbookMainAssetEntity(
  val flipbookId: String,
  val versionUuid: String,
  val dst: String,
  val src: String,
  val isCustom: Boolean,
  val isDownloaded: Boolean
) {
  /**
   * Prints every field on its own line for readable output.
   */
  override fun toString(): String = """
  |FlipbookMainAssetEntity [
  |  flipbookId: $flipbookId
  |  versionUuid: $versionUuid
  |  dst: $dst
  |  src: $src
  |  isCustom: $isCustom
  |  isDownloaded: $isDownloaded
  |]
  """.trimMargin()
}
