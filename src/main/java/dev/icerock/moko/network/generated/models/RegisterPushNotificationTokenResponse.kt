/*
 * Decodes the reply to a push token registration, with Success as a nullable flag and Error kept
 * as an untyped JsonObject; a missing key leaves its property null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RegisterPushNotificationTokenResponse(
    @SerialName("Error")
    val error: JsonObject? = null,
    @SerialName("Success")
    val success: Boolean? = null
)
