/*
 * Draws a full-width white banner that shows a localized sentence built from the current sort
 * field and order, followed by an arrow icon. Tapping anywhere on the row calls onSortBannerClick,
 * with no ripple. The text style is chosen from the device type each time the banner composes. The
 * preview renders it with sample values and an empty click handler.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.sortBannerTypography
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.compose.R

@Composable
fun SortByDateBanner(
    modifier: Modifier = Modifier,
    sortByText: String,
    orderByText: String,
    onSortBannerClick: () -> Unit
) {
    // The caller's modifier comes first in the chain. Background is applied before padding, so the
    // white fill also covers the 16dp vertical padding, and the whole padded row responds to taps.
    Row(
        modifier = modifier
            .background(colorWhite)
            .noRippleClickable {
                onSortBannerClick()
            }
            .padding(horizontal = 0.dp, vertical = 16.dp)
            .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically

    ) {
        // Tablets get the larger h1 style and every other device gets h2.
        val style = if (isTabletDevice()) {
            sortBannerTypography.h1
        }
        else {
            sortBannerTypography.h2
        }
        // sortByText and orderByText are passed as format arguments to the string resource, in
        // that order.
        Text(text = stringResource(R.string.createTrackable_dateBannerMenu_apply_text, sortByText, orderByText),  style = style)
        // A null contentDescription makes accessibility services skip the arrow, so the text alone
        // carries the meaning; the 6dp start padding separates the icon from the text.
        Icon(painter = painterResource(id = R.drawable.ic_sort_banner_arrow), contentDescription = null, modifier = Modifier.padding(start = 6.dp))
    }
}

@Preview
@Composable
fun SortBanner_preview() {
    SortByDateBanner(
        modifier = Modifier,
        sortByText = "Date created",
        orderByText = "Ascending",
        onSortBannerClick = {},
    )
}
