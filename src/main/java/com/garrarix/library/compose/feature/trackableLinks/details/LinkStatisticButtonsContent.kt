package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.LinkStatisticButtons
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import androidx.compose.runtime.Composable

/**
 * Row content for a SelectedStatisticsItem. The current toggle value is passed down, and both
 * click actions receive the holder itself so they can change it.
 */
@Composable
internal fun LazyItemScope.LinkStatisticButtonsContent(
    state: TrackableLinkDetailItem,
    onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    isLinksClickedActive: MutableState<Boolean>,
    dirty: Int
) {
    val state = state as TrackableLinkDetailItem.SelectedStatisticsItem
    // Reading the value here makes this content recompose whenever the toggle flips.
    val isLinkClickedActive = isLinksClickedActive.value
    // Both actions get the state holder itself so they can toggle it
    val onStatisticsClick = remember(onHeaderClick, isLinksClickedActive) {
        LinkStatisticsAction(onHeaderClick, isLinksClickedActive)
    }
    // Keyed like the action above, so it is rebuilt only when the callback or the holder
    // instance changes, not when the value changes.
    val onStatisticsToggleClick = remember(onHeaderClick, isLinksClickedActive) {
        LinkStatisticsToggleAction(onHeaderClick, isLinksClickedActive)
    }
    LinkStatisticButtons(
        item = state,
        isLinksClickedActive = isLinkClickedActive,
        onViewedHeaderClick = onStatisticsClick,
        onLinksHeaderClick = onStatisticsToggleClick
    )
}

/**
 * The pages-viewed header: the link-click rows are hidden and the view model is asked for page
 * views.
 */
internal class LinkStatisticsAction(
    private val onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    private val isLinksClickedActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isLinksClickedActive.value = false
        onHeaderClick(TrackableLinkDetailItem.StatisticsType.PAGES_VIEWED)
    }
}

/**
 * The links-clicked header: the link-click rows are shown and the view model is asked for link
 * clicks.
 */
internal class LinkStatisticsToggleAction(
    private val onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    private val isLinksClickedActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isLinksClickedActive.value = true
        onHeaderClick(TrackableLinkDetailItem.StatisticsType.LINKS_CLICKED)
    }
}
