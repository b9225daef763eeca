/*
 * Composables for a profile screen that show a title and value in a row inside a card, plus a
 * titled clickable text pair. FlipbookBlock and LinkBlock both draw their row through TextItem but
 * differ in shape: FlipbookBlock rounds only the top corners and adds a divider, while LinkBlock
 * rounds only the bottom corners, so placing one above the other forms a single rounded group.
 * UpgradePlanBlock draws two texts, and only the second one takes taps.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.profileTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.utils.textColorQuote

@Composable
fun FlipbookBlock(title: String, value: String) {
    Card(modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        elevation = 0.dp) {
        Column(verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start) {
            TextItem(title = title, subtitle = value)
            // The divider's 16dp start inset matches TextItem's horizontal padding, so it lines up
            // with the text instead of the card edge.
            Divider(modifier = Modifier.padding(start = 16.dp), color = dividerColor)
        }
    }
}

@Composable
fun LinkBlock(title: String, value: String) {
    Card(modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp),
        elevation = 0.dp) {
        TextItem(title, value)
    }
}

@Composable
fun TextItem(title: String, subtitle: String) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // The weight lets the title fill the leftover width and push the subtitle to the row's
        // end. Its 13dp vertical padding sets the row height, and the subtitle is centred against
        // it.
        Text(text = title,
            modifier = Modifier.padding(vertical = 13.dp).weight(1f),
            style = profileTypography.h4)
        Text(
            text = subtitle,
            color = textColorErrorSubtitle,
            style = profileTypography.h4
        )
    }
}

@Composable
fun UpgradePlanBlock(title: String, subtitle: String, onClick: () -> Unit) {
    // These two Texts have no wrapping layout, so the caller's container decides how they are
    // arranged.
    Text(
        text = title,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp),
        color = textColorQuote,
        style = profileTypography.h5,
    )
    Text(
        text = subtitle,
        modifier = Modifier.clickable(onClick = onClick).padding(start = 4.dp, top = 3.dp),
        color = colorAccent,
        style = profileTypography.h5,
    )
}
