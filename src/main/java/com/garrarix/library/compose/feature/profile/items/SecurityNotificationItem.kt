/*
 * Draws a tappable row inside a card that shows a subtitle and a right-arrow icon. A tap paints
 * the row with dividerColor and calls onArrowClick. A LaunchedEffect keyed on that colour turns it
 * back to colorWhite after 90 ms, so the row flashes briefly. The colour is the only state here,
 * and it is remembered across recompositions.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.onTapClick
import com.garrarix.library.compose.utils.profileTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import kotlinx.coroutines.delay

@Composable
internal fun SecurityNotificationItem(subTitle: String, onArrowClick: () -> Unit) {
    // Shared by the tap handler, which sets the highlight, and by the effect, which clears it; its
    // value is also the effect's restart key.
    var background by remember { mutableStateOf(colorWhite) }

    // Briefly show the tap highlight, then restore the normal background
    LaunchedEffect(background) {
        // After the reset to colorWhite the effect restarts but skips this branch, so the flash
        // does not loop.
        if (background == dividerColor) {
            // If the colour changes again during this wait, the running effect is cancelled and
            // restarted with the new key.
            delay(90)
            background = colorWhite
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Card(
            modifier = Modifier
                .padding(
                    top = 4.dp,
                    bottom = 8.dp
                )
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            elevation = 0.dp
        ) {
            Row(
                modifier = Modifier
                    .height(45.dp)
                    .background(background)
                    .onTapClick {
                        // Changing the key starts the 90 ms timer; onArrowClick runs straight
                        // away, not after the flash ends.
                        background = dividerColor
                        onArrowClick()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the text all the width the icon leaves, which keeps the arrow
                // at the end edge.
                Text(
                    text = subTitle,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f),
                    style = profileTypography.h4
                )

                // With a null contentDescription, accessibility services treat the arrow as
                // decorative.
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 16.dp),
                    tint = textColorErrorSubtitle
                )
            }
        }
    }
}
