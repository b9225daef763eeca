/*
 * Shows the go-to-flipbook label in white with the h3 style from the shared flipbook screen
 * typography. Its RowScope receiver means it can only be called from row content, such as a button
 * body.
 */
package com.garrarix.library.compose.feature.trackableLinks.errors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.goToFlipbookScreenTypography

@Composable
internal fun RowScope.GoToFlipbookButtonText() {
    Text(
        text = stringResource(id = R.string.trackableLink_empty_buttonText),
        color = colorWhite,
        style = goToFlipbookScreenTypography.h3,
    )
}
