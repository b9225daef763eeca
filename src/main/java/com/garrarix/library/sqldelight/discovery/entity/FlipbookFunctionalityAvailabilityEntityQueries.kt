/*
 * Declares the queries on the functionality-availability table: read a row by flipbookId, upsert a
 * whole entity, and delete one row or every row.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Extending Transacter lets callers group several of these calls in one transaction.
 */
interface FlipbookFunctionalityAvailabilityEntityQueries : Transacter {
  /**
   * The mapper gets the columns in declared order; the overload without a mapper yields
   * FlipbookFunctionalityAvailabilityEntity.
   */
  fun <T : Any> getById(flipbookId: String, mapper: (
    flipbookId: String,
    searchEnabled: Boolean,
    tocEnabled: Boolean,
    thumbnailsEnabled: Boolean
  ) -> T): Query<T>

  fun getById(flipbookId: String): Query<FlipbookFunctionalityAvailabilityEntity>

  fun upsert(entity: FlipbookFunctionalityAvailabilityEntity)

  fun deleteAll()

  fun deleteById(flipbookId: String)
}
