package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A trackable link as the links and link endpoints return it. Every field is nullable with a null
 * default, so a key missing from the JSON decodes as null; keys use the capitalised wire names.
 */
@Serializable
data class TrackableLink(
    @SerialName("Id")
    val id: String? = null,
    @SerialName("Title")
    val title: String? = null,
    @SerialName("State")
    val state: List<String>? = null,
    @SerialName("CreatedAt")
    val createdAt: String? = null,
    @SerialName("UpdatedAt")
    val updatedAt: String? = null,
    @SerialName("UrlName")
    val urlName: String? = null,
    @SerialName("ShortStats")
    val shortStats: TrackableLinkShortStats? = null,
    @SerialName("Publication")
    val publication: TrackableLinkPublication? = null,
    @SerialName("Triggers")
    val triggers: TrackableLinksTriggers? = null,
)
