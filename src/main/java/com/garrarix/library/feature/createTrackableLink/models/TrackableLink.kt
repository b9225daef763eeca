/*
 * Link data passed to create and edit. The id defaults to null, and the settings and flipbook can
 * be null.
 */
package com.garrarix.library.feature.createTrackableLink.models

data class TrackableLink(
    val id: String? = null,
    val name: String,
    val flipbookHash: String,
    val settings: TrackableLinkSettings?,
    val flipbook: TrackableLinkFlipbook?,
)
