/*
 * Holds the publication fields that a link refers to, each of which may be absent.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

data class TrackableLinkFlipbook(
    val uid: String?,
    val hashId: String?,
    val title: String?,
    val url: String?,
    val contentRoot: String?
)
