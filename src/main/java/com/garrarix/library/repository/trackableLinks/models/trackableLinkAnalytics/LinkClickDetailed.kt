/*
 * Serializable click count for one link on one page; every field is nullable.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import kotlinx.serialization.Serializable

@Serializable
data class LinkClickDetailed(
    val page: String?,
    val linkUrl: String?,
    val clickCount: Int?
)
