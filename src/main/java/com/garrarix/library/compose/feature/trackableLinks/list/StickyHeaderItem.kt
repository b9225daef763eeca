/*
 * Renders a group's header row in a lazy list by passing the group's linksCreatedAt value as the
 * date to TrackableLinkDateItem.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkDateItem
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksGroup

internal class StickyHeaderItem(

    private val linkGroup: TrackableLinksGroup

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The header has a one-dp top border and no bottom border, which matches the border setup
        // of the loading footer.
        TrackableLinkDateItem(
            modifier = Modifier.customRectBorders(topWidth = 1.dp, bottomWidth = 0.dp),
            date = linkGroup.linksCreatedAt
        )
    }

}
