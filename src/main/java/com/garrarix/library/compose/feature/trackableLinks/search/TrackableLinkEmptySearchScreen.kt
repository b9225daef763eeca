/*
 * Renders the "nothing found" state of a trackable link search as a white, vertically centered
 * column with a title and an explanatory message, both centered horizontally. The caller supplies
 * the sizing modifier and a bottom inset, and both texts switch typography variants based on
 * isTabletDevice().
 */
package com.garrarix.library.compose.feature.trackableLinks.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.emptySearchScreenTypography
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun TrackableLinkEmptySearchScreen(
    modifier: Modifier,
    paddingBottom: Dp
) {
    // Background comes before padding, so the white fill also covers the bottom and side padding.
    Column(verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .background(colorWhite)
            .padding(bottom = paddingBottom)
            .padding(horizontal = 8.dp)) {
        Text(text = stringResource(R.string.trackableLink_nothingFound_title), modifier = Modifier.align(
            Alignment.CenterHorizontally), textAlign = TextAlign.Center,
            style = if (isTabletDevice()) emptySearchScreenTypography.h2 else emptySearchScreenTypography.h1)
        // Padding before sizeIn keeps 25 dp per side outside the 500 dp cap, so the message spans
        // at most 550 dp; the top padding sits inside the cap and separates the message from the
        // title.
        Text(text = stringResource(R.string.trackableLink_nothingFound_text), modifier = Modifier.padding(horizontal = 25.dp).sizeIn(maxWidth = 500.dp).padding(top = 12.dp).align(
            Alignment.CenterHorizontally), textAlign = TextAlign.Center,
            style = if (isTabletDevice()) emptySearchScreenTypography.h3 else emptySearchScreenTypography.h4)
    }
}
