/*
 * Renders a centered error layout with a title, a description and one action button on a white
 * background. Text styles and button size depend on whether isTabletDevice() returns true. The
 * caller supplies the modifier, the strings, the bottom padding and the click handler. The screen
 * keeps no state of its own and simply passes button clicks to onButtonClick.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.FlipbookErrorsTypography
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun FlipbooksErrorScreen(
    modifier: Modifier,
    title: String,
    description: String,
    paddingBottom: Dp,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // The caller's modifier comes first, then the background, then both paddings, so the white
    // also fills the paddingBottom area and the 8 dp side insets. The children are centered both
    // ways in the space that remains.
    Column(
        modifier = modifier
            .background(color = colorWhite)
            .padding(bottom = paddingBottom)
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) FlipbookErrorsTypography.tabletTitleTextStyle else FlipbookErrorsTypography.mobileTitleTextStyle
        )
        // The description's width is capped at 400 dp, so on wide screens it wraps instead of
        // stretching across. The 12 dp top and 24 dp bottom padding separate it from the title and
        // the button.
        Text(
            text = description,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(top = 12.dp, bottom = 24.dp)
                .sizeIn(maxWidth = 400.dp),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) FlipbookErrorsTypography.tabletSubtitleTextStyle else FlipbookErrorsTypography.mobileSubtitleTextStyle
        )
        // The button has a fixed size, 250 by 50 dp when isTabletDevice() is true and 100 by 35 dp
        // otherwise. Zero content padding gives the label the full button area.
        Button(
            onClick = onButtonClick,
            modifier = Modifier
                .width(if (isTabletDevice()) 250.dp else 100.dp)
                .height(if (isTabletDevice()) 50.dp else 35.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorAccent
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // With maxLines set to 1, a label wider than the fixed button width stays on one line
            // and is cut off rather than wrapping or enlarging the button.
            Text(
                text = buttonText,
                textAlign = TextAlign.Center,
                style = FlipbookErrorsTypography.buttonTextStyle,
                maxLines = 1
            )
        }
    }
}
