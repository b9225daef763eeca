/*
 * Renders a centered error state: a title, a description capped in width, and one action button,
 * all on a white background with side padding. Every text style and the button size switch between
 * tablet and mobile variants by calling isTabletDevice() at each use. The caller supplies the
 * modifier, the three strings and the click handler.
 */
package com.garrarix.library.compose.feature.profile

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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.FlipbookErrorsTypography
import com.garrarix.library.compose.utils.ProfileTextStyle
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun ProfileErrorScreen(
    modifier: Modifier,
    title: String,
    description: String,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // The caller's modifier comes first, so the white background fills its whole area and the 16dp
    // padding sits inside that background.
    Column(
        modifier = modifier
            .background(colorWhite)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) FlipbookErrorsTypography.tabletTitleTextStyle else FlipbookErrorsTypography.mobileTitleTextStyle
        )
        // The 400dp cap keeps description lines short on wide screens. The 12dp and 24dp gaps
        // separate it from the title and the button.
        Text(
            text = description,
            modifier = Modifier
                .padding(top = 12.dp, bottom = 24.dp)
                .sizeIn(maxWidth = 400.dp),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) FlipbookErrorsTypography.tabletSubtitleTextStyle else FlipbookErrorsTypography.mobileSubtitleTextStyle
        )
        // The button has a fixed size: 248x48dp on tablets and 96x36dp otherwise. Zero content
        // padding lets the label use the full width instead of losing the default inset inside the
        // narrow mobile button.
        Button(
            onClick = onButtonClick,
            modifier = Modifier
                .width(if (isTabletDevice()) 248.dp else 96.dp)
                .height(if (!isTabletDevice()) 36.dp else 48.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = buttonText,
                textAlign = TextAlign.Center,
                style = if (isTabletDevice()) ProfileTextStyle.tabletButton else ProfileTextStyle.mobileButton
            )
        }
    }
}

@Preview
@Composable
fun ErrorScreenPreview() {
    // With a bare Modifier the column only wraps its content, so the preview does not show the
    // full-screen centering.
    ProfileErrorScreen(
        modifier = Modifier,
        title = "No downloaded flipbooks",
        description = "Загрузите флипбук, и он появится в этом разделе и будет доступен оффлайн",
        buttonText = "Refresh",
        onButtonClick = {}
    )
}
