/*
 * Draws one selectable row for the recently downloaded entry: a download icon, a title and a count
 * aligned to the right end. The caller owns the selection state and passes it in as isSelected.
 * The caller also reacts to taps through onClick, so the row keeps no state of its own. Selection
 * swaps the background colour, reveals the accent stripe and narrows the icon's start padding. Two
 * previews show each state.
 */
package com.garrarix.library.compose.feature.folders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.utils.FoldersTypography
import com.garrarix.library.compose.utils.blueItemBackground
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorLight

/**
 * Purely driven by its arguments, so the caller must update isSelected after onClick for the
 * highlight to change.
 */
@Composable
fun RecentlyDownloadedRow(
    modifier: Modifier,
    count: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // IntrinsicSize.Min makes the row as tall as its children's minimum intrinsic height, giving
    // every child a fixed height to fill.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .background(if (isSelected) blueItemBackground else colorWhite)
            .selectable(
                selected = isSelected,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The accent stripe is shown only while the row is selected.
        ButtonsAnimatedVisibility(
            isVisible = isSelected,
            content = accentBarItem
        )
        val icon = painterResource(R.drawable.ic_download)
        // Start padding drops from 20dp to 16dp while selected, the same moment the accent stripe
        // appears before it.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .height(24.dp)
                .padding(
                    start = if (isSelected) 16.dp else 20.dp,
                    end = 16.dp
                )
        )
        // Weight 1f lets the title take all leftover width, which pushes the count text to the
        // row's end.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(top = 13.dp, bottom = 13.dp),
            text = stringResource(R.string.folders_header_recentlyDownloaded),
            fontWeight = FontWeight.W500,
            style = FoldersTypography.subtitleTextStyle,
        )
        // The count is printed as a plain integer with no grouping or cap, for example 42 shows as
        // "42".
        Text(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp),
            color = textColorLight,
            text = count.toString(),
            fontWeight = FontWeight.W500,
            style = FoldersTypography.subtitleTextStyle,
        )
    }
}

/**
 * Unselected state with count 0: white background, no stripe and the text "0".
 */
@Preview
@Composable
fun RecentlyDownloadedRowPreview_unselected() {
    RecentlyDownloadedRow(
        Modifier,
        count = 0,
        false
    ) {}
}

@Preview
@Composable
fun RecentlyDownloadedRowPreview_selected() {
    RecentlyDownloadedRow(
        Modifier,
        count = 42,
        true
    ) {}
}
