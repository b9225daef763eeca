package com.garrarix.library.compose.feature.trackableLinks.details

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState

/**
 * Declares the list items for one details screen. Items appear in the order of
 * data.trackableLinkDetails, after one leading TopContent item. An entry type with no matching
 * check below emits nothing.
 */
internal fun LazyListScope.TrackableLinkDetailsListScreenLambda(
    data: TrackableLinkDetailsState.TrackableLinkData,
    isPortraitOrientation: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onFlipbookPageClick: (String) -> Unit,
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
    // Both flags are read here, while items are declared, so they decide which items exist rather
    // than how an existing item draws.
    val isHideSegmentControl by isHideSegmentControlState
    val isLinksClickedActive by isLinksClickedActiveState

    item {
        TopContent(
            data = data,
            isPortraitOrientation = isPortraitOrientation,
            onCheckedChange = onCheckedChange,
            onFlipbookPageClick = onFlipbookPageClick,
        )
    }
    // Position of the next link click row, advanced while the rows are composed
    var linkClickIndex = 0
    // map is used only to declare items. The list it returns is discarded.
    data.trackableLinkDetails.map { trackableLinkDetails ->
        if (trackableLinkDetails is TrackableLinkDetailItem.SelectedStatisticsItem) {
            // When the segment control is hidden, the selected-statistics entry produces no row at
            // all.
            if (!isHideSegmentControl) {
                item {
                    TopContent(
                        item = trackableLinkDetails,
                        onHeaderClick = onHeaderClick,
                        isLinksClickedActive = isLinksClickedActive,
                    )
                }
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingItem) {
            item {
                TopContent(
                    isPortraitOrientation = isPortraitOrientation,
                )
            }
        }
        // The upgrade row takes the hide flag too, so it can match whether the segment control is
        // visible.
        if (trackableLinkDetails is TrackableLinkDetailItem.SmallerChartPlanType) {
            item {
                TopContent(
                    isTablet = isTablet,
                    isPortraitOrientation = isPortraitOrientation,
                    isHideSegmentControl = isHideSegmentControl,
                    onUpgradeClick = onUpgradeClick,
                    trackableLinkDetails = trackableLinkDetails,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkUnavailable) {
            item {
                TopContent(
                    trackableLinkDetails = trackableLinkDetails,
                    isPortraitOrientation = isPortraitOrientation,
                    isHideSegmentControl = isHideSegmentControl,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingItem) {
            item {
                TopContent(
                    isPortraitOrientation = isPortraitOrientation,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.ViewedChartItem) {
            item {
                TopContent(
                    item = trackableLinkDetails,
                    onFlipbookPageClick = onFlipbookPageClick,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.EmptyViewedChart) {
            item {
                TopContent(
                    onShareClick = onShareClick,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkClicksHeader) {
            // Link-click rows only exist while the links-clicked view is active. Otherwise the
            // header, each detailed item and the empty placeholder are all left out.
            if (isLinksClickedActive) {
                item {
                    TopContent()
                }
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.LinkClickDetailedItem) {
            if (isLinksClickedActive) {
                item {
                    TopContent(
                        index = linkClickIndex++,
                        onPageItemClick = onPageItemClick,
                        item = trackableLinkDetails,
                    )
                }
            }
        }
        // The error row gets the Context and the refresh callback so it can show its message and
        // retry loading.
        if (trackableLinkDetails is TrackableLinkDetailItem.StatisticsLoadingErrorItem) {
            item {
                TopContent(
                    trackableLinkDetails = trackableLinkDetails,
                    context = context,
                    onRefreshClick = onRefreshClick,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.EmptyLinksClickedList) {
            if (isLinksClickedActive) {
                item {
                    TopContent()
                }
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.SecondaryStatisticsItem) {
            item {
                TopContent(
                    item = trackableLinkDetails,
                )
            }
        }
        if (trackableLinkDetails is TrackableLinkDetailItem.BasicInformationItem) {
            item {
                TopContent(
                    item = trackableLinkDetails,
                    onOpenSettingScreenClick = onOpenSettingScreenClick,
                )
            }
        }
        // Each lambda ends with Unit, whatever branch matched.
        Unit
    }
}
