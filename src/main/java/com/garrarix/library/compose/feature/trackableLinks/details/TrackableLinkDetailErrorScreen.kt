/*
 * Shows a centered error panel on a white background: a title, a message capped in width, and a
 * filled button that calls the supplied callback when clicked. The title style and the button size
 * switch between tablet and other layouts through isTabletDevice().
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.linkDetailErrorTypography
import com.garrarix.library.compose.view.FilledButton

@Composable
fun TrackableLinkDetailErrorScreen(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // The caller's modifier comes first, so anything it sets is combined with the full width,
    // white background and 8dp side padding added after it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorWhite)
            .padding(start = 8.dp, end = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) linkDetailErrorTypography.h1 else linkDetailErrorTypography.h3
        )
        // The 25dp side padding sits outside the 500dp cap, so on a wide screen the message area
        // is at most 550dp wide (25 + 500 + 25).
        Text(
            text = message,
            modifier = Modifier
                .padding(horizontal = 25.dp)
                .sizeIn(maxWidth = 500.dp)
                .padding(top = 12.dp, bottom = 24.dp),
            textAlign = TextAlign.Center,
            style = linkDetailErrorTypography.h2,
        )

        // The size is fixed, 248 by 48dp on tablets and 96 by 36dp otherwise, whatever the length
        // of the button text.
        FilledButton(
            text = buttonText,
            modifier = Modifier.size(
                width = if (isTabletDevice()) 248.dp else 96.dp,
                height = if (isTabletDevice()) 48.dp else 36.dp
            ),
            onClick = onButtonClick
        )
    }
}
