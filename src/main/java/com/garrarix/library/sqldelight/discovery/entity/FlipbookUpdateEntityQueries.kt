/*
 * Declares the update-table queries: list all rows, filter by update type, read one flipbook's
 * type, upsert, and delete one row or all rows.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlipbookUpdateEntityQueries : Transacter {
  fun <T : Any> get(mapper: (flipbookId: String, updateType: UpdateFlipbookType) -> T):
      Query<T>

  fun get(): Query<FlipbookUpdateEntity>

  /**
   * Returns only the rows whose updateType equals the given value, mapped by the caller's
   * function.
   */
  fun <T : Any> getByType(updateType: UpdateFlipbookType, mapper: (
    flipbookId: String,
    updateType: UpdateFlipbookType
  ) -> T): Query<T>

  fun getByType(updateType: UpdateFlipbookType): Query<FlipbookUpdateEntity>

  /**
   * Yields just the UpdateFlipbookType, not a whole FlipbookUpdateEntity.
   */
  fun getById(flipbookId: String): Query<UpdateFlipbookType>

  fun upsert(entity: FlipbookUpdateEntity)

  fun deleteAll()

  fun deleteById(flipbookId: String)
}
