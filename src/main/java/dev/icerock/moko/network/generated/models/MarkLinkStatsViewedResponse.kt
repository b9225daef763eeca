/*
 * Serializable response payload that reports a success flag along with error text and error
 * details.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a key absent from the input decodes as null.
 */
@Serializable
public data class MarkLinkStatsViewedResponse(
    @SerialName("Error")
    public val error: String? = null,
    @SerialName("ErrorDetails")
    public val errorDetails: String? = null,
    @SerialName("Success")
    public val success: Boolean? = null,
)
