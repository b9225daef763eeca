/*
 * Shows a white, centred message for an empty clicks list: a title over an explanatory text, both
 * read from string resources.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.linkDetailErrorTypography

@Composable
fun EmptyStatisticsScreen(
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, and background precedes padding, so white
    // also fills the 8dp sides and the 35dp top.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorWhite)
            .padding(start = 8.dp, end = 8.dp, top = 35.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uses h4 when isTabletDevice() returns true, otherwise h5; the body text below always
        // uses h2.
        Text(
            text = stringResource(R.string.trackableLink_details_emptyClicksList_title),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) linkDetailErrorTypography.h4 else linkDetailErrorTypography.h5
        )
        // sizeIn comes before the paddings, so the 500dp cap includes them: the text itself gets
        // at most 500 - 2×16 = 468dp of width.
        Text(
            text = stringResource(R.string.trackableLink_details_emptyClicksList_text),
            modifier = Modifier
                .sizeIn(maxWidth = 500.dp)
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 24.dp),
            textAlign = TextAlign.Center,
            style = linkDetailErrorTypography.h2
        )
    }
}
