/*
 * Holds a request body serialized with kotlinx.serialization, where each optional property maps to
 * a capitalized JSON key through SerialName.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so callers can set any subset; whether null values are written
 * out depends on the Json settings used.
 */
@Serializable
public data class GetTrackableLinksRequest(
    @SerialName("AccessToken")
    public val accessToken: String? = null,
    @SerialName("Count")
    public val count: Int? = null,
    @SerialName("Offset")
    public val offset: Int? = null,
    @SerialName("Title")
    public val title: String? = null,
    @SerialName("OrderBy")
    public val orderBy: OrderBy? = null,
    @SerialName("Id")
    public val id: String? = null
)
