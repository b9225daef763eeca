/*
 * Converts a repository link group into the feature-layer group, passing the search text down to
 * each link's own conversion and copying the timestamp unchanged.
 */
@file:JvmName("TrackableLinksGroupKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksGroup as UITrackableLinksGroup

fun TrackableLinksGroup.toUIModel(searchText: String): UITrackableLinksGroup {
    return UITrackableLinksGroup(
        trackableLinks = trackableLinks.map { it.toUIModel(searchText) },
        linksCreatedAt = linksCreatedAt
    )
}
