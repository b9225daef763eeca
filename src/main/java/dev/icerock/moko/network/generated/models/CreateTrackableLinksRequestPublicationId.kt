/*
 * Serializable holder for one nullable identifier, stored under the serial name HashId.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class CreateTrackableLinksRequestPublicationId(
    @SerialName(value = "HashId")
    public val hashId: String? = null,
    
)
