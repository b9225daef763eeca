/*
 * Holds the link name, the flipbook name, the link URL and the cover URL together.
 */
package com.garrarix.library.feature.createTrackableLink.models

data class ShareTrackableLinkModel(
    val name: String,
    val flipbookName: String,
    val linkUrl: String,
    val flipbookCoverUrl: String,
)
