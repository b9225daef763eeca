/*
 * Kotlinx serialization model holding one optional avatar link, read from the JSON key AvatarLink
 * and null when absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserResponseExternalTokens(
    @SerialName("AvatarLink")
    val avatarLink: String? = null,
)
