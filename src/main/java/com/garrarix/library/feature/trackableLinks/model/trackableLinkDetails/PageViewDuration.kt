/*
 * Pairs a page with its view duration, and neither field is nullable.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

data class PageViewDuration(
    val page: String,
    val viewDuration: Double,
)
