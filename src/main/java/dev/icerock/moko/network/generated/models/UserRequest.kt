/*
 * Serializable request model with optional nested user info and a list of subject strings.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let either key be absent when decoding.
 */
@Serializable
public data class UserRequest(
    @SerialName("RequiredUserInfo")
    public val requiredUserInfo: UserRequestRequiredUserInfo? = null,
    @SerialName("Subject")
    public val subject: List<String>? = null,
)
