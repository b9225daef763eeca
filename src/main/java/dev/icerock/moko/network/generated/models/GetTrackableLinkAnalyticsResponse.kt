/*
 * Holds a decoded analytics reply: an optional list of header strings, a table whose rows hold
 * untyped JSON cells, a success flag and error text, each null when its key is missing.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Because the cells are JsonElement, each row can hold any JSON values without a fixed type.
 */
@Serializable
data class GetTrackableLinkAnalyticsResponse(
    @SerialName("Header") val header: List<String>? = null,
    @SerialName("Data") val `data`: List<List<JsonElement>>? = null,
    @SerialName("Success") val success: Boolean? = null,
    @SerialName("Error") val error: String? = null,
)
