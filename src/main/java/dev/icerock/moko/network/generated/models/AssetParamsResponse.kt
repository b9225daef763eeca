/*
 * Models a response carrying a success flag, token, error text and AssetParamsResponseData
 * entries.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so absent JSON keys decode as null.
 */
@Serializable
data class AssetParamsResponse(
    @SerialName("Success") public val success: kotlin.Boolean? = null,
    @SerialName("PasswordToken") public val passwordToken: kotlin.String? = null,
    @SerialName("Error") public val error: kotlin.String? = null,
    @SerialName("Data") public val `data`: kotlin.collections.List<AssetParamsResponseData>? =
            null,
)
