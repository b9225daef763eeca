/*
 * Serializable request payload that pairs an access token with a list of IDs, written under
 * capitalized serialized names.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class MarkLinkStatsViewedRequest(
    @SerialName("AccessToken")
    public val accessToken: String? = null,
    @SerialName("Ids")
    public val ids: List<String>? = null,
)
