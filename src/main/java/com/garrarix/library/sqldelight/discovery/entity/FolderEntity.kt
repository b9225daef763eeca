/*
 * Describes a folder with its name, an optional owner, a publication count and a FolderType, plus
 * the adapter for that type.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.folders.models.FolderType
import com.squareup.sqldelight.ColumnAdapter

data class FolderEntity(
  val id: String,
  val name: String,
  val owner: Int?,
  val publicationCount: Int,
  val type: FolderType
) {
  override fun toString(): String = """
  |FolderEntity [
  |  id: $id
  |  name: $name
  |  owner: $owner
  |  publicationCount: $publicationCount
  |  type: $type
  |]
  """.trimMargin()

  /**
   * Converts FolderType to and from the String stored in the type column.
   */
  class Adapter(val typeAdapter: ColumnAdapter<FolderType, String>)
}
