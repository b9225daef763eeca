/*
 * Holds one batch of trackable links with an optional creation-time string.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

data class TrackableLinksGroup(
    val trackableLinks: List<TrackableLink>,
    val linksCreatedAt: String?
)
