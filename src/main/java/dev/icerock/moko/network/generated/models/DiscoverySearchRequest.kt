/*
 * Serializable request carrying optional service queries; a missing "Services" key decodes to
 * null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class DiscoverySearchRequest(
    @SerialName("Services")
    val services: List<DiscoveryServiceRequest>? = null,
)
