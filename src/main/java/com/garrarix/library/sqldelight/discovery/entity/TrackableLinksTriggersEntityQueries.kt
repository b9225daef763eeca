/*
 * Reads, inserts and clears stored trigger settings, with reads returned as a Query of
 * TrackableLinkSettings; Transacter allows grouping these calls in a transaction.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TrackableLinksTriggersEntityQueries : Transacter {
  fun get(): Query<TrackableLinkSettings>

  fun deleteAll()

  fun insert(settings: TrackableLinkSettings)
}
