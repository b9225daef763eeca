/*
 * Persists TrackableLinkSettings as JSON text; MainDBFactory uses it for both the triggers column
 * of trackable links and the settings column of the link triggers table.
 */
package com.garrarix.library.database

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.Json

internal class TrackableLinkSettingsAdapter : ColumnAdapter<TrackableLinkSettings, String> {

    /**
     * Throws a SerializationException when the stored text can't be read as TrackableLinkSettings.
     */
    override fun decode(databaseValue: String): TrackableLinkSettings {
        return Json.decodeFromString(TrackableLinkSettings.serializer(), databaseValue)
    }

    override fun encode(value: TrackableLinkSettings): String {
        return Json.encodeToString(TrackableLinkSettings.serializer(), value)
    }
}
