/*
 * Serializable nested object that UserRequest carries under the RequiredUserInfo key.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null default leaves the flag unset when the key is missing.
 */
@Serializable
public data class UserRequestRequiredUserInfo(
    @SerialName("IncludeExternalTokenInfo")
    public val includeExternalTokenInfo: Boolean? = null,
)
