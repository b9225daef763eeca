/*
 * Holds one result row with a nullable new version string.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class GetNewByFlipbookId(
    val newVersion: String?
) {
    override fun toString(): String = """
  |GetNewByFlipbookId [
  |  newVersion: $newVersion
  |]
  """.trimMargin()
}
