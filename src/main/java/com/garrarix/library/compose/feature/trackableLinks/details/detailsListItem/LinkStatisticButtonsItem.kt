/*
 * Draws a two-tab header for link statistics. The left tab shows a plural count of pages viewed
 * and the right tab a plural count of links clicked, and each takes half the width. The caller's
 * single boolean decides which tab is highlighted, so exactly one tab is active at any time. Taps
 * go straight to the caller's callbacks, and no selection state is kept here. On tablets each
 * tab's label is inset 32.dp on its outer side, and its underline covers only the inner half of
 * the tab.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.compose.utils.linkDetailsDividerColor
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.strings.Plurals

/**
 * The 60.dp box centres the row vertically. isLinksClickedActive = true highlights the clicks tab,
 * and false highlights the views tab, so the two tabs never share the same state.
 */
@Composable
fun LinkStatisticButtons(
    item: TrackableLinkDetailItem.SelectedStatisticsItem,
    isLinksClickedActive: Boolean,
    onViewedHeaderClick: () -> Unit,
    onLinksHeaderClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(colorWhite)
            .height(60.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .background(colorWhite)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both tabs get weight(1f), so each fills half the row and its whole half is the tap
            // target.
            PageViewedButton(
                isActive = !isLinksClickedActive,
                text = Plurals.shared.trackableLink_details_segmentedControl_views(item.pagesViewed),
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = { onViewedHeaderClick() })
            )
            LinkClickedButton(
                isActive = isLinksClickedActive,
                text = Plurals.shared.trackableLink_details_segmentedControl_actions(item.linksClicked),
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = { onLinksHeaderClick() })
            )
        }
    }
}

/**
 * The caller's modifier supplies the weight and click handling, while this function only styles
 * the label and underline.
 */
@Composable
fun PageViewedButton(
    modifier: Modifier,
    isActive: Boolean,
    text: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(start = isTabletDevice().takeIf { it }?.let { 32.dp } ?: 0.dp)
                .padding(
                    top = 20.dp,
                    bottom = 13.dp
                ),
            color = isActive.takeIf { it }?.let { colorAccent } ?: textColorDefault,
            style = LinkDetailsTypography.tabNameTextStyle
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // On tablets the transparent spacer and the coloured divider each take weight(1f), so
            // the visible underline covers only the right half. When isTabletDevice() is false the
            // spacer is absent and the underline spans the full width.
            AnimatedVisibility(
                visible = isTabletDevice(),
                content = {
                    Divider(
                        modifier = Modifier
                            .weight(1f),
                        color = Color.Transparent,
                        thickness = 2.dp
                    )
                }
            )
            // When inactive, the underline is still drawn in linkDetailsDividerColor rather than
            // removed, so a line runs beneath both tabs.
            Divider(
                modifier = Modifier.weight(1f),
                color = isActive.takeIf { it }?.let { colorAccent } ?: linkDetailsDividerColor,
                thickness = 2.dp
            )
        }
    }
}

/**
 * Mirrors PageViewedButton, with the tablet padding and the transparent spacer moved to the end
 * side.
 */
@Composable
fun LinkClickedButton(
    modifier: Modifier,
    isActive: Boolean,
    text: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(end = isTabletDevice().takeIf { it }?.let { 32.dp } ?: 0.dp)
                .padding(
                    top = 20.dp,
                    bottom = 13.dp
                ),
            color = isActive.takeIf { it }?.let { colorAccent } ?: textColorDefault,
            style = LinkDetailsTypography.tabNameTextStyle
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The coloured divider comes before the spacer, so on tablets this underline covers
            // the tab's left half and meets the other tab's underline at the centre.
            Divider(
                modifier = Modifier.weight(1f),
                color = isActive.takeIf { it }?.let { colorAccent } ?: linkDetailsDividerColor,
                thickness = 2.dp
            )
            AnimatedVisibility(
                visible = isTabletDevice(),
                content = {
                    Divider(
                        modifier = Modifier
                            .weight(1f),
                        color = Color.Transparent,
                        thickness = 2.dp
                    )
                }
            )
        }
    }
}
