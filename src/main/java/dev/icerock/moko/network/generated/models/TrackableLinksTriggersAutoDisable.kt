package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Auto-disable settings of a trackable link trigger.
 *
 * ## Members
 *
 * - `Enabled` -> `Boolean`
 *
 * - `Until` -> `String`
 *
 * - `RelativeUntil` -> `Double`
 */
@Serializable
public data class TrackableLinksTriggersAutoDisable(
     @SerialName("Enabled")  public val enabled: Boolean? = null,
     @SerialName("Until")  public val until: String? = null,
     @SerialName("RelativeUntil")  public val relativeUntil: Double? = null
)
