/*
 * Models one entry in the data list of AssetParamsResponse.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four properties lack defaults, so a missing key fails decoding.
 */
@Serializable
data class AssetParamsResponseData(
  @SerialName("KeyId") public val keyId: kotlin.String,
  @SerialName("PathPrefix") public val pathPrefix: kotlin.String,
  @SerialName("Policy") public val policy: kotlin.String,
  @SerialName("Signature") public val signature: kotlin.String,
)
