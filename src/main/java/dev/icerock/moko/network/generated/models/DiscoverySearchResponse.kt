/*
 * Serializable response wrapping a results list; decoding fails if "Responses" is absent, since it
 * has no default.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class DiscoverySearchResponse(
    @SerialName("Responses")
    val responses: List<DiscoverySearchResponseResponses>,
)
