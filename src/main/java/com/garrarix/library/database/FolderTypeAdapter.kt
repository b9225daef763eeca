/*
 * Keeps a FolderType in a text column as the JSON its serializer produces; decode reads only that
 * JSON and throws on any other stored text.
 */
package com.garrarix.library.database

import com.garrarix.library.repository.folders.models.FolderType
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.Json

internal class FolderTypeAdapter : ColumnAdapter<FolderType, String> {

    override fun decode(databaseValue: String): FolderType {
        return Json.decodeFromString(FolderType.serializer(), databaseValue)
    }

    override fun encode(value: FolderType): String {
        return Json.encodeToString(FolderType.serializer(), value)
    }
}
