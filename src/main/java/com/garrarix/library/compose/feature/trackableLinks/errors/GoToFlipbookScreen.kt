/*
 * Shows a white, centred prompt for when no trackable links exist: a title, a subtitle and a
 * fixed-width accent-coloured button. Text styles switch on isTabletDevice(), and the only action,
 * the button click, goes back to the caller through onButtonClick.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.goToFlipbookScreenTypography
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun GoToFlipbookScreen(modifier: Modifier = Modifier,
                       paddingBottom: Dp,
                       onButtonClick: () -> Unit) {
    // Background precedes both paddings, so white also fills the paddingBottom area and the 8dp
    // sides; paddingBottom has no default, so each caller sets the bottom gap.
    Column(
        modifier = modifier
            .background(colorWhite)
            .padding(bottom = paddingBottom)
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uses h1 when isTabletDevice() returns true, otherwise h2.
        Text(
            text = stringResource(R.string.trackableLink_empty_title),
            textAlign = TextAlign.Center,
            style = if(isTabletDevice()) goToFlipbookScreenTypography.h1 else goToFlipbookScreenTypography.h2
        )
        // The 500dp cap is set before the 25dp side paddings, so the subtitle text is at most 500
        // - 50 = 450dp wide; its 24dp bottom padding spaces it from the button.
        Text(
            text = stringResource(R.string.trackableLink_empty_subtitle),
            modifier = Modifier
                .sizeIn(maxWidth = 500.dp)
                .padding(horizontal = 25.dp)
                .padding(top = 8.dp, bottom = 24.dp),
            textAlign = TextAlign.Center,
            style = if(isTabletDevice()) goToFlipbookScreenTypography.h4 else goToFlipbookScreenTypography.h3
        )
        // Stays 180dp wide whatever its label, and onButtonClick is passed through unchanged,
        // running on each tap.
        Button(
            modifier = Modifier.width(180.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            onClick = onButtonClick
        ) {
            GoToFlipbookButtonText()
        }
    }
}
