package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.DeviceActionItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

/**
 * Row content for a SecondaryStatisticsItem. Any other detail item fails the cast with
 * ClassCastException.
 */
internal class DeviceActionContent(
    private val state: TrackableLinkDetailItem,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(it: LazyItemScope, p1: Composer, p2: Int) {
        DeviceActionItem(
            state = state as TrackableLinkDetailItem.SecondaryStatisticsItem,
            composer = p1,
            changed = 8
        )
    }
}
