/*
 * Serializable pair of optional strings read from JSON keys "Axis" and "Discretization"; either is
 * null when its key is absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetTrackableLinkAnalyticsRequestSecondaryAxis(
    @SerialName("Axis") val axis: String? = null,
    @SerialName("Discretization") val discretization: String? = null,
)
