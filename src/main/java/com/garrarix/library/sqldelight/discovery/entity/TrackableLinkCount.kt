/*
 * Wraps a single integer count of trackable links as one result row.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class TrackableLinkCount(
    val trackableLinkCount: Int
) {
    override fun toString(): String = """
  |TrackableLinkCount [
  |  trackableLinkCount: $trackableLinkCount
  |]
  """.trimMargin()
}
