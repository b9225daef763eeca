/*
 * Draws a top app bar for the subscription-expired state: a 56dp row with a menu button, the title
 * and an info button. Every element is dimmed and neither button responds, so the bar keeps its
 * usual layout but cannot be used. Colors, text style and the border come from shared helpers in
 * the utils package.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.ErrorExpiredTypography
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders

@Composable
fun SubscriptionExpiredAppBar(title: String) {
    // One opacity is shared by both icons and the title so the whole bar dims evenly.
    val alpha = 0.4f

    Row(verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .customRectBorders(0.dp, 1.dp)
            .background(colorAppBar)
            .height(56.dp)) {

            // The click handler is empty and the button is disabled, so the menu cannot be opened
            // from this bar.
            IconButton(onClick = {  },
                modifier = Modifier
                    .alpha(alpha),
                enabled = false,
                content = {
                    Icon(
                        Icons.Filled.Menu,
                        contentDescription = "Menu",
                    )
                }
            )

            Spacer(Modifier.width(10.dp))

            // weight(1f) gives the title all the width left after the icons and spacer. A long
            // title then ends in an ellipsis on one line instead of pushing the info icon out of
            // the row.
            Text(
                text = title,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier
                    .weight(1f)
                    .alpha(alpha),
                style = ErrorExpiredTypography.appBarTextStyle,
            )

            // The 4dp end padding keeps the info icon away from the right edge of the bar.
            IconButton(onClick = {  },
                modifier = Modifier
                    .padding(end = 4.dp)
                    .alpha(alpha),
                enabled = false,
                content = {
                    Icon(
                        Icons.Filled.Info,
                        contentDescription = "Info",
                    )
                }
            )

    }

}

@Preview
@Composable
fun SubscriptionExpiredAppBarPreview() {
    // The preview shows the bar with a short sample title.
    SubscriptionExpiredAppBar(title = "Home")
}
