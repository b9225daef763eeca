/*
 * Holds a link's name, flipbook hash and settings; the id may be absent.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

data class TrackableLinkItem(
    val id: String?,
    val name: String,
    val flipbookHash: String,
    val settings: TrackableLinkSettings
)
