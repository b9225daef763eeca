/*
 * Wraps the trackable link trigger settings as one stored value; the nested Adapter supplies the
 * ColumnAdapter that maps TrackableLinkSettings to a String column.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.squareup.sqldelight.ColumnAdapter

data class TrackableLinksTriggersEntity(
  val settings: TrackableLinkSettings
) {
  class Adapter(
    val settingsAdapter: ColumnAdapter<TrackableLinkSettings, String>
  )

  override fun toString(): String {
    return """
      |TrackableLinksTriggersEntity [
      |  settings: $settings
      |]
    """.trimMargin()
  }
}
