/*
 * Declares the queries over stored link statistics rows; as a Transacter, these calls can be
 * grouped into one transaction.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TrackableLinkStatisticsEntityQueries : Transacter {
  /**
   * The lookup takes a non-null id, while mapper receives both columns as nullable values and
   * builds each result T.
   */
  fun <T : Any> getById(trackableLinkId: String, mapper: (
    trackableLinkId: String?,
    statistics: TrackableLinkStatistics?
  ) -> T): Query<T>

  fun getById(trackableLinkId: String): Query<TrackableLinkStatisticsEntity>

  fun deleteAll()

  fun insert(entity: TrackableLinkStatisticsEntity)

  fun deleteById(trackableLinkId: String)
}
