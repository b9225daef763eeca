/*
 * Holds the one "Value" string nested under "Token" in TokenResponse, or null when that key is
 * absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponseToken(
    @SerialName("Value")
    val value: String? = null,
)
