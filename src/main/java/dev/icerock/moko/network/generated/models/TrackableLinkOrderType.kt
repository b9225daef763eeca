package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The field a links request is ordered by; the SerialName strings are what goes over the wire.
 */
@Serializable
enum class TrackableLinkOrderType {
    @SerialName("CreatedAt")
    LINK_CREATED_AT,
    @SerialName("LastViewedAt")
    LINK_LAST_VIEW,
    @SerialName("Visits")
    LINK_TOTAL_VIEWS,
}
