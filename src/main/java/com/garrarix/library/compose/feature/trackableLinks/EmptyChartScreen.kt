/*
 * Renders a white column holding two centered texts, a 28sp medium title and a 16sp regular
 * subtitle, both read from string resources. The caller's modifier comes first in the chain, so
 * any size or position it sets wraps the background and padding added here. The subtitle gets
 * wider side padding on tablets, so it wraps into a narrower block there.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorErrorSubtitle

@Composable
fun EmptyChartScreen(
    modifier: Modifier = Modifier
) {
    // Horizontal alignment is Start, so each child overrides it with align(CenterHorizontally).
    // Vertical centering only shows when the caller gives the column more height than its content
    // needs. The top padding is 35dp and the bottom padding is zero.
    Column(
        modifier = modifier
            .background(colorWhite)
            .padding(
                start = 8.dp,
                top = 35.dp,
                end = 8.dp,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.trackableLink_details_emptyViews_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColorDefault,
                fontSize = 28.sp,
                fontWeight = FontWeight.W500,
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
            )
        )
        // The padding calls stack. On a tablet the first call adds 180dp to each side, and the
        // second adds 12dp above and 24dp below. textAlign then centers the wrapped lines inside
        // that narrowed box.
        Text(
            text = stringResource(R.string.trackableLink_details_emptyViews_text),
            modifier = Modifier
                .padding(horizontal = if (isTabletDevice()) 180.dp else 8.dp)
                .padding(top = 12.dp, bottom = 24.dp)
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColorErrorSubtitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
            ),
        )
    }
}
