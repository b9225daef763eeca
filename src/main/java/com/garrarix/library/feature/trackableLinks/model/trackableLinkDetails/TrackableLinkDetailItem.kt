/*
 * Defines the items of a link details screen as one sealed hierarchy and maps a TrackableLink to
 * its ActiveState. Data classes carry the values each item shows, while objects such as the
 * header, footer and loading markers need none. The StatisticsType enum records which count a
 * SelectedStatisticsItem marks as selected. Because the hierarchy is sealed, a list of these items
 * can be handled with one exhaustive when.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import com.garrarix.library.feature.trackableLinks.model.ErrorData
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Order matters here. Unavailability is checked first, so an unavailable link reads UNAVAILABLE
 * even if isActive is true, and only an available, inactive link is DISABLED.
 */
val TrackableLink.activeState: ActiveState
    get() = when {
        isUnavailable -> ActiveState.UNAVAILABLE
        isActive -> ActiveState.ENABLED
        else -> ActiveState.DISABLED
    }

sealed class TrackableLinkDetailItem {
    data class BasicInformationItem(
        val hasNotifications: Boolean,
        val hasDisableOn: Boolean,
        val totalTime: String,
        val totalViews: StringDesc,
        val lastActivity: String,
        val linkCreated: String,
        val linkName: String,
        val linkId: String,
        val flipbookHash: String
    ) : TrackableLinkDetailItem()

    data class FlipbookItem(
        val name: String,
        val coverUrl: String,
        val flipbookHash: String,
        val isAvailable: Boolean
    ) : TrackableLinkDetailItem()

    data class TrackableLinkItem(
        val linkId: String,
        val name: String,
        val state: ActiveState
    ) : TrackableLinkDetailItem()

    object EmptyLinksClickedList : TrackableLinkDetailItem()

    enum class StatisticsType {
        PAGES_VIEWED, LINKS_CLICKED
    }

    /**
     * Keeps both counts next to the selected type; for example, selected = LINKS_CLICKED with
     * pagesViewed 12 and linksClicked 3.
     */
    data class SelectedStatisticsItem(
        val selected: StatisticsType,
        val pagesViewed: Int,
        val linksClicked: Int
    ) : TrackableLinkDetailItem()

    object StatisticsLoadingItem : TrackableLinkDetailItem()
    /**
     * Wraps the same ErrorData type that LoadingState.Error uses.
     */
    data class StatisticsLoadingErrorItem(val value: ErrorData) : TrackableLinkDetailItem()

    data class ViewedChartItem(
        val statistics: List<PageViewDuration>
    ) : TrackableLinkDetailItem()

    data class EmptyViewedChart(val linkUrl: String) : TrackableLinkDetailItem()

    data class SmallerChartPlanType(
        val title: StringDesc,
        val text: StringDesc,
        val buttonText: StringDesc,
        val upgradeLink: String
    ) : TrackableLinkDetailItem()

    data class SecondaryStatisticsItem(
        val devices: List<Device>,
        val pdfWasDownloaded: Boolean
    ) : TrackableLinkDetailItem()

    object LinkClicksHeader : TrackableLinkDetailItem()

    object LinkClicksFooter : TrackableLinkDetailItem()

    /**
     * Wraps one LinkClickDetailed, so its nullable fields reach this item unchanged.
     */
    data class LinkClickDetailedItem(val value: LinkClickDetailed) : TrackableLinkDetailItem()

    data class LinkUnavailable(val flipbookName: String) : TrackableLinkDetailItem()

}

/**
 * The link's state as the details screen starts it: the same as [activeState].
 */
@JvmName("activeStateOf")
fun getActiveState(trackableLink: TrackableLink): ActiveState = trackableLink.activeState
