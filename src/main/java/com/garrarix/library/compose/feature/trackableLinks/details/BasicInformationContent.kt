/*
 * Renders the basic-information row of the link details list as an 8 dp divider stacked above a
 * LinkBasicInfoItem, top-aligned and start-aligned in a Column. The constructor captures the
 * detail item and a four-argument settings callback. invoke is called with a lazy item scope. It
 * wraps that callback and item in an OpenSettingScreenClick, so a settings tap on the row forwards
 * the item's identifying fields.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem.LinkBasicInfoItem
import com.garrarix.library.compose.utils.linkDetailsDividerColor
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import androidx.compose.runtime.Composable

internal class BasicInformationContent(
    private val state: TrackableLinkDetailItem,
    private val onOpenSettingScreenClick: (String, String, String, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(
        it: LazyItemScope,
    ) {
        val state = state
        val onOpenSettingScreenClick = onOpenSettingScreenClick
        // The cast inside this column throws ClassCastException when state is not a
        // BasicInformationItem, so this content must only be built for basic-information entries.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                Divider(
                    color = linkDetailsDividerColor,
                    thickness = 8.dp
                )
                LinkBasicInfoItem(
                    item = state as TrackableLinkDetailItem.BasicInformationItem,
                    onOpenSettingClick = OpenSettingScreenClick(
                        onOpenSettingScreenClick,
                        state
                    )
                )
            }
        )
    }
}
