/*
 * Groups one link's statistics with its pull time as display text and a flag marking a small-plan
 * error.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import dev.icerock.moko.resources.desc.StringDesc

data class TrackableLinkStatistics(
    val linkClicksDetailed: List<LinkClickDetailed>,
    val pageViewsTime: List<PageViewDuration>,
    val pageLinksClicks: PageLinksClicks?,
    val pulledAtUtc: StringDesc,
    val smallPlanError: Boolean,

)
