/*
 * Shows a full-width, centred error panel with a title, a message and one action button, and its
 * only result is the button click passed back through onButtonClick. Text styles and button size
 * switch between two presets depending on isTabletDevice().
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.trackableLinkErrorTypography

/**
 * The caller supplies all text and the bottom inset, so the same layout can serve any
 * trackable-link error.
 */
@Composable
fun TrackableLinkErrorScreen(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    paddingBottom: Dp,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // The background is applied before both paddings, so the white fill also covers the bottom
    // inset and the 8dp side margins.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorWhite)
            .padding(bottom = paddingBottom)
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Tablets take the h2 style and other devices h1, both from trackableLinkErrorTypography.
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) trackableLinkErrorTypography.h2 else trackableLinkErrorTypography.h1
        )
        // The 25dp side padding comes before sizeIn, so the message can be at most 500dp wide
        // inside those margins. The top and bottom padding are applied after the width cap, so
        // they only add vertical space.
        Text(
            text = message,
            modifier = Modifier
                .padding(horizontal = 25.dp)
                .sizeIn(maxWidth = 500.dp)
                .padding(top = 12.dp, bottom = 24.dp),
            textAlign = TextAlign.Center,
            style = if (isTabletDevice()) trackableLinkErrorTypography.h3 else trackableLinkErrorTypography.h4
        )
        // The button is 248×48dp on tablets and 96×36dp otherwise. Zero content padding keeps the
        // default button insets from taking space out of the narrow 96dp width.
        Button(
            onClick = onButtonClick,
            modifier = Modifier.size(
                if (isTabletDevice()) 248.dp else 96.dp,
                if (isTabletDevice()) 48.dp else 36.dp
            ),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Builds the label's font family from the bundled roboto_medium resource, matching the
            // W500 weight below.
            val robotoFont = FontFamily(
                Font(R.font.roboto_medium)
            )

            Text(
                text = buttonText,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = robotoFont,
                    lineHeight = 18.sp
                )
            )
        }
    }
}
