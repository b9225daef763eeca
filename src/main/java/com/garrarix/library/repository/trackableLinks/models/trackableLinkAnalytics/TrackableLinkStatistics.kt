/*
 * Serializable analytics snapshot for a link. Detailed clicks and page-link counts may be null,
 * view times are required, and smallPlanError falls back to false when the input omits it.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkStatistics(val linkClicksDetailed: List<LinkClickDetailed>?,
                                   val pageViewsTime: List<PageViewDuration>,
                                   val pageLinksClicks: PageLinksClicks?,
                                   val pulledAtUtcUnix: Long,
                                   val smallPlanError : Boolean = false)
