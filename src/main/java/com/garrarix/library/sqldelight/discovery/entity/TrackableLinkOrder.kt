/*
 * Holds the stored sort choice for trackable links as one nullable column, with an Adapter that
 * converts TrackableLinksSorting to and from a String.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.squareup.sqldelight.ColumnAdapter

data class TrackableLinkOrder(
  val sorting: TrackableLinksSorting?
) {
  override fun toString(): String = """
  |TrackableLinkOrder [
  |  sorting: $sorting
  |]
  """.trimMargin()

  class Adapter(
    val sortingAdapter: ColumnAdapter<TrackableLinksSorting, String>
  )
}
