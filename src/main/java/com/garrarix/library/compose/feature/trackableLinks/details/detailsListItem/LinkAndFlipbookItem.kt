/*
 * Renders one details-list entry that pairs a trackable link with its flipbook, in a layout chosen
 * by orientation. Two AnimatedVisibility blocks read the same flag with opposite values, so only
 * one of them is targeted as visible at any time. Both layouts pass the link's state to the name
 * row and to the flipbook item. The checked-change and flipbook-click callbacks go straight
 * through to the children.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.feature.trackableLinks.details.TrackableLinkNameInfo
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.linkDetailsDividerColor
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Composable
fun LinkAndFlipbookItem(
    linkItem: TrackableLinkDetailItem.TrackableLinkItem,
    flipbookItem: TrackableLinkDetailItem.FlipbookItem,
    isPortraitOrientation: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onFlipbookPageClick: () -> Unit
) {
    // Portrait: link and flipbook stacked; landscape: side by side in one row
    AnimatedVisibility(visible = isPortraitOrientation) {
        // Portrait order is name, divider, flipbook, divider, so the flipbook sits between two 8
        // dp separators.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TrackableLinkNameInfo(
                name = linkItem.name,
                state = linkItem.state,
                onCheckedChange = onCheckedChange
            )

            Divider(
                color = linkDetailsDividerColor, thickness = 8.dp
            )

            FlipbookDetailsItem(
                name = flipbookItem.name,
                coverUrl = flipbookItem.coverUrl,
                state = linkItem.state,
                onFlipbookPageClick = onFlipbookPageClick
            )

            Divider(
                color = linkDetailsDividerColor, thickness = 8.dp
            )
        }
    }
    // Because the flag is negated, the blocks never target visible together, though both can be on
    // screen briefly while one exits and the other enters.
    AnimatedVisibility(visible = isPortraitOrientation.not()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both children take weight 1f, so the row width is split in half; a 400 dp row
                // gives each child 200 dp.
                TrackableLinkNameInfo(
                    modifier = Modifier.weight(1f),
                    name = linkItem.name,
                    state = linkItem.state,
                    onCheckedChange = onCheckedChange
                )

                FlipbookDetailsItem(
                    modifier = Modifier
                        .customRectBorders(0.dp, 0.dp, 1.dp)
                        .weight(1f),
                    name = flipbookItem.name,
                    coverUrl = flipbookItem.coverUrl,
                    state = linkItem.state,
                    onFlipbookPageClick = onFlipbookPageClick
                )

            }
            // Only one divider is needed here, since the side-by-side row has no separator between
            // the link and the flipbook.
            Divider(
                color = linkDetailsDividerColor, thickness = 8.dp
            )
        }
    }
}
