/*
 * Maps the view model's argument names onto the parameter names of each TrackableLinkDetailItem
 * row. Callers can keep their own vocabulary while the rows keep theirs, and values pass through
 * unchanged.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.ErrorData
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.LinkClickDetailed
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import dev.icerock.moko.resources.desc.StringDesc

/*
 * The details screen's rows under the argument names the view model builds them with; each hands on
 * to the row's own constructor.
 */

internal fun TrackableLinkItem(trackableLinkId: String, trackableLinkName: String, state: ActiveState) =
    TrackableLinkDetailItem.TrackableLinkItem(linkId = trackableLinkId, name = trackableLinkName, state = state)

/**
 * canOpenFlipbook is stored as the row's isAvailable.
 */
internal fun FlipbookItem(flipbookName: String, coverUrl: String, flipbookHash: String, canOpenFlipbook: Boolean) =
    TrackableLinkDetailItem.FlipbookItem(name = flipbookName, coverUrl = coverUrl, flipbookHash = flipbookHash, isAvailable = canOpenFlipbook)

/**
 * subscriptionsLink becomes upgradeLink, the field that SmallerChartPhoneUpgradeClick and
 * SmallerChartLandscapeUpgradeClick read when the button is tapped.
 */
internal fun SmallerChartPlanType(
    smallerPlanTitle: StringDesc,
    smallerPlanText: StringDesc,
    smallerPlanButtonText: StringDesc,
    subscriptionsLink: String,
) = TrackableLinkDetailItem.SmallerChartPlanType(
    title = smallerPlanTitle,
    text = smallerPlanText,
    buttonText = smallerPlanButtonText,
    upgradeLink = subscriptionsLink,
)

/**
 * statisticsType becomes selected, and the counts pass through as they are. For example,
 * pageViewsNumber 12 and linkClicksDetailedNumber 3 give pagesViewed 12 and linksClicked 3.
 */
internal fun SelectedStatisticsItem(
    statisticsType: TrackableLinkDetailItem.StatisticsType,
    pageViewsNumber: Int,
    linkClicksDetailedNumber: Int,
) = TrackableLinkDetailItem.SelectedStatisticsItem(
    selected = statisticsType,
    pagesViewed = pageViewsNumber,
    linksClicked = linkClicksDetailedNumber,
)

/**
 * The page list is handed over as the row's statistics.
 */
internal fun ViewedChartItem(pages: List<PageViewDuration>) = TrackableLinkDetailItem.ViewedChartItem(statistics = pages)

/**
 * The detailed click is wrapped as the row's value.
 */
internal fun LinkClickDetailedItem(linkClickDetailed: LinkClickDetailed) =
    TrackableLinkDetailItem.LinkClickDetailedItem(value = linkClickDetailed)

/**
 * isDownloadButtonVisible is stored unchanged as pdfWasDownloaded, with no inversion, so true here
 * means true there.
 */
internal fun SecondaryStatisticsItem(devices: List<Device>, isDownloadButtonVisible: Boolean) =
    TrackableLinkDetailItem.SecondaryStatisticsItem(devices = devices, pdfWasDownloaded = isDownloadButtonVisible)

/**
 * The error data is wrapped as the row's value.
 */
internal fun StatisticsLoadingErrorItem(errorData: ErrorData) = TrackableLinkDetailItem.StatisticsLoadingErrorItem(value = errorData)

/**
 * Because named arguments are used, the row's parameter order does not have to follow this one.
 * The renames are: withNotifications to hasNotifications, disableOn to hasDisableOn, activeTime to
 * totalTime, totalVisits to totalViews, lastVisitDateTime to lastActivity, and createdAtUtc to
 * linkCreated.
 */
internal fun BasicInformationItem(
    withNotifications: Boolean,
    createdAtUtc: String,
    activeTime: String,
    totalVisits: StringDesc,
    lastVisitDateTime: String,
    disableOn: Boolean,
    trackableLinkName: String,
    trackableLinkId: String,
    flipbookHash: String,
) = TrackableLinkDetailItem.BasicInformationItem(
    hasNotifications = withNotifications,
    hasDisableOn = disableOn,
    totalTime = activeTime,
    totalViews = totalVisits,
    lastActivity = lastVisitDateTime,
    linkCreated = createdAtUtc,
    linkName = trackableLinkName,
    linkId = trackableLinkId,
    flipbookHash = flipbookHash,
)
