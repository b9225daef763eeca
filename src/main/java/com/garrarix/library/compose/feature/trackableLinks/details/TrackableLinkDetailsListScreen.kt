/*
 * Shows a trackable link's details as a full-screen lazy list with the overscroll effect turned
 * off. All list content comes from TrackableLinkDetailsListScreenLambda, which gets the link data,
 * every callback, and two saveable flags. The file-level opt-in is needed because
 * LocalOverscrollConfiguration is experimental foundation API.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.LinkAndFlipbookItem
import com.garrarix.library.compose.feature.trackableLinks.details.model.getFlipbookInfoItem
import com.garrarix.library.compose.feature.trackableLinks.details.model.getLinkInfoItem
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState

@Composable
fun TrackableLinkDetailsListScreen(
    data: TrackableLinkDetailsState.TrackableLinkData,
    isPortraitOrientation: Boolean,
    onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    onPageItemClick: (String) -> Unit,
    onRefreshClick: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onUpgradeClick: (String) -> Unit,
    onShareClick: () -> Unit,
    onOpenSettingScreenClick: (String, String, String, Boolean) -> Unit,
    onFlipbookPageClick: (String?) -> Unit,
) {
    // LazyColumn's content block is not composable, so composition locals such as the context must
    // be read here and passed down.
    val context = LocalContext.current

    // The MutableState object itself is passed on, not its value, so the list content can both
    // read and flip it; rememberSaveable keeps it through configuration changes such as rotation,
    // starting as false.
    val isHideSegmentControl = rememberSaveable { mutableStateOf(false) }
    // Kept like the segment-control flag: it starts false and survives recreation.
    val isLinksClickedActive = rememberSaveable { mutableStateOf(false) }
    // Resolved here because it is a composable call, and the list builder below cannot make one.
    val isTablet = isTabletDevice()

    // Supplying null removes the overscroll effect for everything inside this block.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        val listState = rememberLazyListState()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
        ) {
            // Runs inside the non-composable list builder.
            TrackableLinkDetailsListScreenLambda(
                data = data,
                isPortraitOrientation = isPortraitOrientation,
                onCheckedChange = onCheckedChange,
                onFlipbookPageClick = onFlipbookPageClick,
                isHideSegmentControlState = isHideSegmentControl,
                onHeaderClick = onHeaderClick,
                isLinksClickedActiveState = isLinksClickedActive,
                isTablet = isTablet,
                onUpgradeClick = onUpgradeClick,
                onShareClick = onShareClick,
                onPageItemClick = onPageItemClick,
                context = context,
                onRefreshClick = onRefreshClick,
                onOpenSettingScreenClick = onOpenSettingScreenClick,
            )
        }
    }
}
