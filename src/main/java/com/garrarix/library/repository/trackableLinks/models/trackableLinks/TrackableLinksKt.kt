/*
 * Maps each repository TrackableLinks variant to its feature-layer form, converting items with the
 * variant's own search text and deriving offline banner text from the first link's last pull time.
 */
@file:JvmName("TrackableLinksKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks as UITrackableLinks
import com.garrarix.library.repository.flipbooks.getOfflineBannerText

import dev.icerock.moko.resources.desc.desc

fun TrackableLinks.toUIModel(): UITrackableLinks {
    return when (this) {
        is TrackableLinks.UngroupedLinks -> {
            // An empty link list gives an empty description for the banner.
            UITrackableLinks.UngroupedLinks(
                trackableLinks = trackableLinks.map { it.toUIModel(searchText) },
                totalCount = totalCount,
                searchText = searchText,
                lastPulledAtUtc = trackableLinks.firstOrNull()?.let { it.lastPulledAtUtc.getOfflineBannerText() }
                    ?: "".desc()
            )
        }

        is TrackableLinks.GroupedLinks -> {
            // Only the first group's first link counts, so an empty first group gives empty text
            // even when later groups have links.
            UITrackableLinks.GroupedLinks(
                trackableLinkGroups = trackableLinkGroups.map { it.toUIModel(searchText) },
                totalCount = totalCount,
                searchText = searchText,
                lastPulledAtUtc = trackableLinkGroups.firstOrNull()?.trackableLinks?.firstOrNull()?.let { it.lastPulledAtUtc.getOfflineBannerText() }
                    ?: "".desc()
            )
        }
    }
}
