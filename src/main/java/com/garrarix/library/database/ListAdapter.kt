/*
 * Stores a list of strings as one JSON array string, e.g. listOf("1", "2") becomes ["1","2"];
 * MainDBFactory uses it for the page numbers and state columns.
 */
package com.garrarix.library.database

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class ListAdapter : ColumnAdapter<List<String>, String> {

    override fun decode(databaseValue: String): List<String> {
        return Json.decodeFromString(ListSerializer(String.serializer()), databaseValue)
    }

    override fun encode(value: List<String>): String {
        return Json.encodeToString(ListSerializer(String.serializer()), value)
    }
}
