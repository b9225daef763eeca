/*
 * Serializable request body for a folders call, holding one optional token sent under the JSON key
 * "AccessToken".
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FoldersRequest (
    /**
     * User auth token.
     */
    @SerialName("AccessToken")
    val accessToken: String? = null
)
