/*
 * Holds one sort key, a field and a direction, with any further ordering kept as raw JSON; each
 * key may be missing when decoded.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class OrderBy(
    @SerialName("Field")
    val field: TrackableLinkOrderType? = null,
    @SerialName("Order")
    val order: OrderType? = null,
    @SerialName("ThenOrderBy")
    val thenOrderBy: JsonObject? = null,
)
