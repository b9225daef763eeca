/*
 * Draws one clickable statistics row of three same-styled text cells (pages count, link URL,
 * clicks count) on a white or gray background, and reports taps with the row's URL.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.statisticsItemBackground

@Composable
fun TrackableLinkStatisticItem(
    modifier: Modifier,
    style: TextStyle,
    pagesCount: String,
    linkUrl: String,
    clicksCount: String,
    isGrayBackground: Boolean = false,
    onItemClick: (String) -> Unit = {},
) {
    // Because clickable comes before padding, the 16dp and 32dp side insets are also tappable; the
    // callback gets linkUrl, never the counts.
    Row(
        modifier = modifier
            .background(color = if (isGrayBackground) statisticsItemBackground else colorWhite)
            .clickable { onItemClick(linkUrl) }
            .padding(PaddingValues(start = 16.dp, end = 32.dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.weight(0.2f),
            text = pagesCount,
            style = style,
        )
        // Weights total 1.2, so the URL gets 0.8/1.2, two thirds of the free width, and each count
        // one sixth; the 8dp padding sits inside that share, and long URLs stop at one line with
        // an ellipsis.
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(0.8f),
            text = linkUrl,
            style = style,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Text(
            modifier = Modifier.weight(0.2f),
            text = clicksCount,
            style = style,
        )
    }
}
