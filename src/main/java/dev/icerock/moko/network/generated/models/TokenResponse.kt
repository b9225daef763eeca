/*
 * Decodes a JSON object with capitalized keys into Kotlin properties through
 * kotlinx.serialization. Each field is nullable and defaults to null, so a missing key decodes as
 * null instead of failing. The nested "Token" object decodes through TokenResponseToken.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    @SerialName("PersistentToken")
    val persistentToken: String? = null,
    @SerialName("Token")
    val token: TokenResponseToken? = null,
    @SerialName("UserInfo")
    val userInfo: String? = null,
    @SerialName("IsNewUserCreated")
    val isNewUserCreated: Boolean? = null,
    @SerialName("Success")
    val success: Boolean? = null,
    @SerialName("Timestamp")
    val timestamp: String? = null,
    @SerialName("Errors")
    val errors: String? = null,
)
