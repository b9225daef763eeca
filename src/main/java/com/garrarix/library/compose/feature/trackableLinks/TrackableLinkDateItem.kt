/*
 * Draws a full-width white row that holds a single line of text showing the given date string. The
 * text sits at the start of the row, is centered vertically and uses a shared typography style.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.TrackableLinksTypography
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun TrackableLinkDateItem(
    modifier: Modifier,
    date: String?
) {
    Row(
        modifier = modifier
            .background(colorWhite)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // A null date shows an empty text rather than removing it, so the row keeps its 12dp
        // vertical padding height. The side padding is 32dp on tablets and 16dp otherwise.
        Text(
            text = date ?: "",
            modifier= Modifier.padding(
                horizontal = if (isTabletDevice()) 32.dp else 16.dp,
                vertical = 12.dp,
            ),
            style = TrackableLinksTypography.dateTextStyle
        )
    }
}
