/*
 * Pairs a flipbookId with a pending UpdateFlipbookType and carries the adapter used to store that
 * type.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.squareup.sqldelight.ColumnAdapter

data class FlipbookUpdateEntity(
  val flipbookId: String,
  val updateType: UpdateFlipbookType
) {
  override fun toString(): String = """
  |FlipbookUpdateEntity [
  |  flipbookId: $flipbookId
  |  updateType: $updateType
  |]
  """.trimMargin()

  /**
   * The ColumnAdapter converts UpdateFlipbookType to and from the String stored in the updateType
   * column.
   */
  class Adapter(val updateTypeAdapter: ColumnAdapter<UpdateFlipbookType, String>)
}
