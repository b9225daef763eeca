/*
 * Holds one flipbook's on/off flags for search, table of contents and thumbnails, keyed by
 * flipbookId.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class FlipbookFunctionalityAvailabilityEntity(
  val flipbookId: String,
  val searchEnabled: Boolean,
  val tocEnabled: Boolean,
  val thumbnailsEnabled: Boolean
) {
  /**
   * trimMargin drops each line's text up to its leading '|', so the output shows one field per
   * indented line.
   */
  override fun toString(): String = """
  |FlipbookFunctionalityAvailabilityEntity [
  |  flipbookId: $flipbookId
  |  searchEnabled: $searchEnabled
  |  tocEnabled: $tocEnabled
  |  thumbnailsEnabled: $thumbnailsEnabled
  |]
  """.trimMargin()
}
