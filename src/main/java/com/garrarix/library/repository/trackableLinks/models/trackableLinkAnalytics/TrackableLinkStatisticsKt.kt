/*
 * Converts repository trackable-link statistics into the UI statistics model. It maps each nested
 * part with its own toUIModel and turns the pull time into offline banner text.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkStatistics as UITrackableLinkStatistics
import com.garrarix.library.repository.flipbooks.getOfflineBannerText
import com.soywiz.klock.DateTime

fun TrackableLinkStatistics.toUIModel(): UITrackableLinkStatistics {
    // A null detailed-clicks list becomes empty, while null page-link clicks stay null below.
    val clicksDetails = linkClicksDetailed?.map { it.toUIModel() } ?: emptyList()
    val pageViews = pageViewsTime.map { it.toUIModel() }
    val clicks = pageLinksClicks?.toUIModel()
    val offlineTime = DateTime.fromUnix(pulledAtUtcUnix).getOfflineBannerText()

    return UITrackableLinkStatistics(
        clicksDetails,
        pageViews,
        clicks,
        offlineTime,
        smallPlanError
    )
}
