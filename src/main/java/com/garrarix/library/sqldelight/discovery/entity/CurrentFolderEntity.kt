/*
 * One stored folder row with an optional owner, a publication count and a FolderType, printed one
 * field per line.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.folders.models.FolderType
import com.squareup.sqldelight.ColumnAdapter

data class CurrentFolderEntity(
    val id: String,
    val name: String,
    val owner: Int?,
    val publicationCount: Int,
    val type: FolderType
) {
    override fun toString(): String = """
  |CurrentFolderEntity [
  |  id: $id
  |  name: $name
  |  owner: $owner
  |  publicationCount: $publicationCount
  |  type: $type
  |]
  """.trimMargin()

    /**
     * Carries the ColumnAdapter that stores the FolderType column as a String, the one column here
     * needing conversion.
     */
    class Adapter(
        val typeAdapter: ColumnAdapter<FolderType, String>
    )
}
