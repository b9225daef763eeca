/*
 * Draws a full-width rounded card row with a title and a right arrow, and briefly highlights the
 * row when it is tapped. A tap sets the shared background state to the divider color and calls the
 * callback. A LaunchedEffect keyed on that state then waits 90 ms and sets it back to white.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
fun ProfileSubscriptionItem(
    title: String,
    onSubsArrowClick: () -> Unit
) {
    // The remembered state survives recomposition, and each write both repaints the Row and
    // relaunches the effect below.
    val cardBackground = remember { mutableStateOf(colorWhite) }

    // Briefly shows the pressed highlight, then restores the normal background
    LaunchedEffect(cardBackground.value) {
        // Resetting to white also changes the key and relaunches the effect, so this check keeps
        // that second run from doing anything.
        if (cardBackground.value == dividerColor) {
            // A second tap during this wait writes the same color, so the key does not change and
            // the running delay is not restarted.
            delay(90)
            cardBackground.value = colorWhite
        }
    }

    Card(
        shape = RoundedCornerShape(10.dp),
        modifier = Modifier
            .padding(top = 4.dp, bottom = 8.dp)
            .fillMaxWidth(),
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .background(cardBackground.value)
                .height(45.dp)
                .onTapClick {
                    cardBackground.value = dividerColor
                    onSubsArrowClick()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes all remaining width, which pushes the arrow to the end of the row.
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                style = profileTypography.h4,
            )

            // A null content description gives the icon no label for accessibility services.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                null,
                modifier = Modifier.padding(end = 16.dp),
                tint = textColorErrorSubtitle
            )
        }
    }
}
