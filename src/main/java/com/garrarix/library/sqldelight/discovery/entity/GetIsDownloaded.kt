/*
 * Holds one result row pairing a flipbook id with whether that flipbook is downloaded.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class GetIsDownloaded(
    val flipbookId: String,
    val isDownloaded: Boolean
) {
    override fun toString(): String = """
  |GetIsDownloaded [
  |  flipbookId: $flipbookId
  |  isDownloaded: $isDownloaded
  |]
  """.trimMargin()
}
