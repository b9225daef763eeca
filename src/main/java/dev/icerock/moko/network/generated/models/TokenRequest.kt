/*
 * Serializable request carrying an optional token under the key PersistentToken, null by default.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenRequest(
    @SerialName("PersistentToken")
    val persistentToken: String? = null
)
