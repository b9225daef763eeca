/*
 * Declares SQLDelight queries keyed by flipbook id; the lookup yields bare strings, not whole
 * FlipbookCurrentPageEntity rows.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlipbookCurrentPageEntityQueries : Transacter {
  fun getByFlipbookHashId(flipbookId: String): Query<String>

  fun deleteById(flipbookId: String)

  fun deleteAll()

  fun upsert(entity: FlipbookCurrentPageEntity)
}
