/*
 * Identifies a publication by Uid, HashId and Url, decoded from the object under the publication's
 * Id key; missing keys decode to null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkPublicationId (
    @SerialName("Uid")
    val uid: String? = null,

    @SerialName("HashId")
    val hashId: String? = null,

    @SerialName("Url")
    val url: String? = null
)
