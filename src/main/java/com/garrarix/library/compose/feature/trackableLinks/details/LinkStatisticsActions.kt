package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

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
