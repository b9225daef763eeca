/*
 * Flipbook data made of name, id, cover URL and hash, all of them required strings.
 */
package com.garrarix.library.feature.createTrackableLink.models

data class TrackableLinkFlipbook(
    val name: String,
    val id: String,
    val coverUrl: String,
    val flipbookHash: String,
)
