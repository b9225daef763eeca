package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The direction of an ordering; the SerialName strings are what goes over the wire.
 */
@Serializable
enum class OrderType {
    @SerialName("Asc")
    ASC,
    @SerialName("Desc")
    DESC,
}
