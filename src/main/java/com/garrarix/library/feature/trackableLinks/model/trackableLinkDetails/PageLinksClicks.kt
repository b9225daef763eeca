/*
 * Groups nullable counts of unique pages and links, per-device figures and downloads.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

data class PageLinksClicks(
    val uniqPages: Int?,
    val uniqLinks: Int?,
    val desktop: Int?,
    val mobile: Int?,
    val tablet: Int?,
    val other: Int?,
    val download: Int?
)
