/*
 * Holds one entry of link-click data, and every field may be null.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

data class LinkClickDetailed(
    val page: String?,
    val linkUrl: String?,
    val clickCount: Int?
)
