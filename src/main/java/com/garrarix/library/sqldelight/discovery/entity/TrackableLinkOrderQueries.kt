/*
 * Declares the operations on the stored sort order: inserting a row, reading rows mapped or as
 * TrackableLinkOrder, clearing them, and checking for emptiness.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TrackableLinkOrderQueries : Transacter {
  fun insert(trackableLinkOrder: TrackableLinkOrder)

  fun <T : Any> get(mapper: (sorting: TrackableLinksSorting?) -> T): Query<T>

  fun get(): Query<TrackableLinkOrder>

  fun deleteAll()

  /**
   * Returns a Query rather than a Boolean, so the caller must execute it to get the answer.
   */
  fun isEmpty(): Query<Boolean>
}
