/*
 * Serializable pairing of a page with its view duration.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import kotlinx.serialization.Serializable

@Serializable
data class PageViewDuration(
    val page: String,
    val viewDuration: Double
)
