/*
 * Holds a publication record read by kotlinx.serialization from the JSON keys Id, Title, Url and
 * ContentRoot; each field stays null when its key is absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkPublication (
    @SerialName("Id")
    val id: TrackableLinkPublicationId? = null,

    @SerialName("Title")
    val title: String? = null,

    @SerialName("Url")
    val url: String? = null,

    @SerialName("ContentRoot")
    val contentRoot: String? = null
)
