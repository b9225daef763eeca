/*
 * Holds one service entry from a discovery search response as a kotlinx.serialization data class,
 * mapping capitalized JSON keys onto properties.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service, Subsystem and Endpoints have no defaults, so decoding fails when one is missing, while
 * absent Identity or IsOverriden become null.
 */
@Serializable
public data class DiscoverySearchResponseServices(

    @SerialName(value = "Service")
    public val service: ServiceType,

    @SerialName(value = "Subsystem")
    public val subsystem: SubsystemType,

    @SerialName(value = "Endpoints")
    public val endpoints: kotlin.collections.List<ServiceEndpoint>,

    @SerialName(value = "Identity")
    public val identity: kotlin.String? = null,

    @SerialName(value = "IsOverriden")
    public val isOverriden: kotlin.Boolean? = null
)
