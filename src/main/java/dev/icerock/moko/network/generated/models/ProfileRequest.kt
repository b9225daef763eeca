/*
 * Carries an optional access-token string under the JSON key AccessToken; it defaults to null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileRequest(
    @SerialName("AccessToken")
    val accessToken: String? = null,
)
