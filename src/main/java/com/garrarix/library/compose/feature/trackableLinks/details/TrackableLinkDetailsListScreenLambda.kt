/*
 * Turns one screen's link detail entries into lazy list items: a fixed link-and-flipbook item
 * first, then, for each entry, the composable content that matches its type. Two state flags are
 * read while items are declared, and they decide whether the segment buttons and the link click
 * rows appear at all. The caller's callbacks pass straight through to the matching content. A
 * running counter numbers the detailed click rows in the order they are declared.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState
import kotlin.jvm.internal.Ref
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.LinkAndFlipbookItem
import com.garrarix.library.compose.feature.trackableLinks.details.model.getLinkInfoItem
import com.garrarix.library.compose.feature.trackableLinks.details.model.getFlipbookInfoItem

/**
 * Declares the list items for one details screen. Items appear in the order of
 * data.trackableLinkDetails, after one leading link and flipbook item. An entry type with no matching
 * check below emits nothing.
 */
internal fun LazyListScope.TrackableLinkDetailsListScreenLambda(
    data: TrackableLinkDetailsState.TrackableLinkData,
    isPortraitOrientation: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onFlipbookPageClick: (String?) -> Unit,
    isHideSegmentControlState: MutableState<Boolean>,
    onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    isLinksClickedActiveState: MutableState<Boolean>,
    isTablet: Boolean,
    onUpgradeClick: (String) -> Unit,
    onShareClick: () -> Unit,
    onPageItemClick: (String) -> Unit,
    context: Context,
    onRefreshClick: () -> Unit,
    onOpenSettingScreenClick: (String, String, String, Boolean) -> Unit,
) {
    // Both flags are read while the items are declared, so they choose which items exist and not
    // only how they look; a change in either means the item list must be declared again.
    val isHideSegmentControl by isHideSegmentControlState
    val isLinksClickedActive by isLinksClickedActiveState

    // This item is declared before the loop and without conditions, so even an empty details list
    // yields this one item.
    item {
        // Both info items are rebuilt from the link details each time this item recomposes, so
        // they always reflect the current data. The flipbook click always forwards null, so
        // callers never receive a page from this item.
        LinkAndFlipbookItem(
            linkItem = getLinkInfoItem(data.trackableLinkDetails),
            flipbookItem = getFlipbookInfoItem(data.trackableLinkDetails),
            isPortraitOrientation = isPortraitOrientation,
            onCheckedChange = { onCheckedChange(it) },
            onFlipbookPageClick = { onFlipbookPageClick(null) }
        )
    }
    // Position of the next link click row, advanced while the rows are composed
    var linkClickIndex = 0
    // The checks are separate ifs, not a chain, and run in a fixed order, so an entry emits one
    // item for each check it matches, and an entry of no listed type emits nothing.
    data.trackableLinkDetails.map { trackableLinkDetails ->
        if (trackableLinkDetails is TrackableLinkDetailItem.SelectedStatisticsItem) {
            // With the hide flag set, a selected statistics entry emits no item at all; the other
            // entry types are not filtered by this flag here.
            if (!isHideSegmentControl) {
                item {
                    // This content receives the links-clicked state holder itself rather than its
                    // current value, as the plan chart and unavailable content do with the hide
                    // flag.
                    LinkStatisticButtonsContent(
                        state = trackableLinkDetails,
                        onHeaderClick = onHeaderClick,
                        isLinksClickedActive = isLinksClickedActiveState,
                        dirty = 0,
                    )(this)
                }
            }
        }
        // A loading entry matches both this check and the one further down, so it emits a header
        // item followed by a loading content item.
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingItem) {
            item {
                HeaderStatisticsContent(
                    isPortraitOrientation = isPortraitOrientation,
                    dirty = 0,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.SmallerChartPlanType) {
            item {
                TrackableLinkDetailsPlanChartContent(
                    isTablet = isTablet,
                    isPortraitOrientation = isPortraitOrientation,
                    isHideSegmentControl = isHideSegmentControlState,
                    onUpgradeClick = onUpgradeClick,
                    state = trackableLinkDetails,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkUnavailable) {
            item {
                TrackableLinkUnavailableContent(
                    state = trackableLinkDetails,
                    isPortraitOrientation = isPortraitOrientation,
                    dirty = 0,
                    isHideSegmentControl = isHideSegmentControlState,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingItem) {
            item {
                TrackableLinkLoadingContent(
                    isPortraitOrientation = isPortraitOrientation,
                    dirty = 0,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.ViewedChartItem) {
            item {
                TrackableLinkChartContent(
                    state = trackableLinkDetails,
                    onFlipbookPageClick = onFlipbookPageClick,
                    dirty = 0,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.EmptyViewedChart) {
            item {
                TrackableLinkEmptyContent(
                    onShareClick = onShareClick,
                    dirty = 0,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkClicksHeader) {
            // The header, the detailed rows and the empty-list item all depend on the
            // links-clicked flag; when it is false none of them appear, whatever the entries hold.
            if (isLinksClickedActive) {
                // This uses a shared content lambda that takes nothing from the entry, so every
                // header shows the same content.
                item(content = ComposableSingletonsTrackableLinkDetailsListScreenKt.lambda1)
            }
        }
        // The counter advances only for rows that are actually emitted, so rows skipped while the
        // flag is false leave no gaps in the numbering.
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkClickDetailedItem) {
            if (isLinksClickedActive) {
                // The row's position is fixed here, while the items are declared, so every second
                // row gets the grey strip.
                val statisticsItemIndex = Ref.IntRef().apply { element = linkClickIndex++ }
                item {
                    TrackableLinkClickItemContent(
                        state = trackableLinkDetails,
                        statisticsItemIndex = statisticsItemIndex,
                        onPageItemClick = onPageItemClick,
                        dirty = 0,
                    )(this)
                }
            }
        }
        // The error content gets the Context and the refresh callback unchanged, so retrying is
        // left to the caller's onRefreshClick.
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingErrorItem) {
            item {
                TrackableLinkErrorContent(
                    state = trackableLinkDetails,
                    context = context,
                    onRefreshClick = onRefreshClick,
                    dirty = 0,
                )(this)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.EmptyLinksClickedList) {
            if (isLinksClickedActive) {
                item(content = ComposableSingletonsTrackableLinkDetailsListScreenKt.lambda2)
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.SecondaryStatisticsItem) {
            item {
                DeviceActionContent(
                    state = trackableLinkDetails,
                )(this)
            }
        }
        // Basic information entries pass the four-argument settings callback through untouched;
        // this item reads neither flag, so it appears whatever their values are.
        if (trackableLinkDetails is TrackableLinkDetailItem.BasicInformationItem) {
            item {
                BasicInformationContent(
                    state = trackableLinkDetails,
                    onOpenSettingScreenClick = onOpenSettingScreenClick,
                )(this)
            }
        }
        Unit
    }
}
