/*
 * Shows a full-size, centered placeholder with a title and an explanatory paragraph, both from
 * string resources, for when a flipbook search finds nothing. Each text picks its typography
 * through isTabletDevice(), and the caller's paddingBottom keeps the column off the bottom edge.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
internal fun EmptySearchScreen(paddingBottom: Dp) {
    // Padding comes before background, so the bottom and 8dp side strips stay outside the white
    // fill.
    Column(
        modifier = Modifier
            .padding(bottom = paddingBottom)
            .padding(horizontal = 8.dp)
            .background(colorWhite)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        Text(
            text = stringResource(id = R.string.flipbooks_searchNothingFound_title),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) {
                emptySearchScreenTypography.h2
            } else {
                emptySearchScreenTypography.h1
            }
        )
        // The 25dp side padding is taken from the width first, and then the text is capped at
        // 500dp. On a 400dp screen the text gets 400 − 16 − 50 = 334dp, and on a wide tablet it
        // wraps at 500dp.
        Text(
            modifier = Modifier
                .padding(horizontal = 25.dp)
                .sizeIn(maxWidth = 500.dp)
                .padding(top = 12.dp)
                .align(Alignment.CenterHorizontally),
            text = stringResource(id = R.string.flipbooks_searchNothingFound_text),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) {
                emptySearchScreenTypography.h3
            } else {
                emptySearchScreenTypography.h4
            }
        )
    }
}
