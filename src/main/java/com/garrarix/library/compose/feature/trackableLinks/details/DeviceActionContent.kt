/*
 * Shows the device-action row of the details list by handing the captured detail item to
 * DeviceActionItem.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.DeviceActionItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import androidx.compose.runtime.Composable

internal class DeviceActionContent(
    private val state: TrackableLinkDetailItem,
) {
    @Composable
    operator fun invoke(it: LazyItemScope) {
        // The item must be a SecondaryStatisticsItem, because any other subtype makes this cast
        // throw.
        DeviceActionItem(
            item = state as TrackableLinkDetailItem.SecondaryStatisticsItem
        )
    }
}
