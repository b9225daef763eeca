/*
 * Renders the viewed and links statistic headers for a selected-statistics item and wires their
 * taps to LinkStatisticsAction and LinkStatisticsToggleAction. Each action is remembered keyed on
 * the header callback and the shared MutableState. The same instance therefore survives
 * recompositions until either key changes.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.LinkStatisticButtons
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import androidx.compose.runtime.Composable

internal class LinkStatisticButtonsContent(
    private val state: TrackableLinkDetailItem,
    private val onHeaderClick: (TrackableLinkDetailItem.StatisticsType) -> Unit,
    private val isLinksClickedActive: MutableState<Boolean>,
    private val dirty: Int,
) {
    @Composable
    operator fun invoke(
        it: LazyItemScope,
    ) {
        // This throws ClassCastException unless the item is a SelectedStatisticsItem.
        val state = state as TrackableLinkDetailItem.SelectedStatisticsItem
        // Reading value here subscribes this composable to the flag, so a change made by either
        // action recomposes the buttons with the new active header.
        val isLinkClickedActive = isLinksClickedActive.value
        // Both actions get the state holder itself so they can toggle it
        val onStatisticsClick = remember(onHeaderClick, isLinksClickedActive) {
            LinkStatisticsAction(onHeaderClick, isLinksClickedActive)
        }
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
}
