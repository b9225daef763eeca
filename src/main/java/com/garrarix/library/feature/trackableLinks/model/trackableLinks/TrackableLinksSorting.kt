/*
 * Pairs the field that links are ordered by with an ascending or descending direction.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

data class TrackableLinksSorting(
    val orderBy: OrderBy,
    val order: Order
) {
    enum class OrderBy {
        CREATED_AT,
        LAST_VIEW,
        TOTAL_VIEWS
    }

    enum class Order {
        ASC,
        DESC
    }
}
