/*
 * Serializable sort setting pairing the field links are ordered by with a direction; the empty
 * companion object can host extension functions.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinksSorting(
    val orderBy: OrderBy,
    val order: Order
) {
    @Serializable
    enum class OrderBy {
        CREATED_AT, LAST_VIEW, TOTAL_VIEWS
    }

    @Serializable
    enum class Order {
        ASC, DESC
    }

    companion object
}
