/*
 * Defines subsystem kinds that kotlinx.serialization reads and writes by their explicit wire
 * names.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SubsystemType {
    @SerialName("generic")
    GENERIC,

    @SerialName("FBOnline")
    FB_ONLINE
}
