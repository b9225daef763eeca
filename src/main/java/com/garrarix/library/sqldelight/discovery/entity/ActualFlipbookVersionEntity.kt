/*
 * One row pairing a flipbook id with its version UUID and an optional new version, printed one
 * field per line.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class ActualFlipbookVersionEntity(
    val flipbookId: String,
    val versionUuid: String,
    val newVersion: String?
) {
    override fun toString(): String = """
  |ActualFlipbookVersionEntity [
  |  flipbookId: $flipbookId
  |  versionUuid: $versionUuid
  |  newVersion: $newVersion
  |]
  """.trimMargin()
}
