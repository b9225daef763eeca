/*
 * Serializable result model with an optional TrackableLink, nullable text for the error, error
 * details and validation errors, and a nullable success flag, each mapped to a capitalized serial
 * name.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each one as optional when
 * decoding.
 */
@Serializable
public data class CreateTrackableLinksResponse(
    @SerialName(value = "LinkInfo")
    public val linkInfo: TrackableLink? = null,
    @SerialName(value = "Error")
    public val error: String? = null,
    @SerialName(value = "ErrorDetails")
    public val errorDetails: String? = null,
    @SerialName(value = "ValidationErrors")
    public val validationErrors: String? = null,
    @SerialName(value = "Success")
    public val success: Boolean? = null,
    
)
