/*
 * Persists a TrackableLinksSorting as JSON text in the link order table, encoding and decoding
 * with the type's own serializer.
 */
package com.garrarix.library.database

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.Json

internal class TrackableLinkSortingAdapter : ColumnAdapter<TrackableLinksSorting, String> {

    /**
     * Throws a SerializationException when the stored text isn't JSON this serializer can read.
     */
    override fun decode(databaseValue: String): TrackableLinksSorting {
        return Json.decodeFromString(TrackableLinksSorting.serializer(), databaseValue)
    }

    override fun encode(value: TrackableLinksSorting): String {
        return Json.encodeToString(TrackableLinksSorting.serializer(), value)
    }
}
