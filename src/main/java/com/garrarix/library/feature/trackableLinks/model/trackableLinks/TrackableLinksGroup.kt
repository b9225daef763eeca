/*
 * Bundles links under one creation label, which may be null.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

data class TrackableLinksGroup(
    val trackableLinks: List<TrackableLink>,
    val linksCreatedAt: String?
)
