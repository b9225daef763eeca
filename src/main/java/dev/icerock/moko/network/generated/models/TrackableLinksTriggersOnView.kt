package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * On-view settings of a trackable link trigger.
 *
 * ## Members
 *
 * - `Enabled` -> `Boolean`
 *
 * - `Amount` -> `Int`
 */
@Serializable
public data class TrackableLinksTriggersOnView(
     @SerialName("Enabled")  public val enabled: Boolean? = null,
     @SerialName("Amount")  public val amount: Int? = null
)
