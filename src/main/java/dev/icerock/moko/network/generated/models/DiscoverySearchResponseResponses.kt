package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName

/**
 * The response to a discovery search request.
 */
@kotlinx.serialization.Serializable
data class DiscoverySearchResponseResponses (

    @SerialName(value = "Request")
    val request: DiscoveryServiceRequest,

    @SerialName(value = "Services")
    val services: List<DiscoverySearchResponseServices>,

    @SerialName(value = "Success")
    val success: Boolean,

    @SerialName(value = "Signature")
    val signature: String? = null,

    @SerialName(value = "Timestamp")
    val timestamp: String? = null,

    @SerialName(value = "Errors")
    val errors: String? = null

)
