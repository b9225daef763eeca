/*
 * Serializable click summary holding unique page and link counts plus per-category counts; every
 * field is nullable.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import kotlinx.serialization.Serializable

@Serializable
data class PageLinksClicks(
    val uniqPages: Int?,
    val uniqLinks: Int?,
    val desktop: Int?,
    val mobile: Int?,
    val tablet: Int?,
    val other: Int?,
    val download: Int?,

)
