/*
 * Holds a composable run inside an AnimatedVisibilityScope that renders centered text from
 * R.string.profile_logout_alert_title, styled by ErrorExpiredTypography.buttonTextStyle.
 */
package com.garrarix.library.compose.errors

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.ErrorExpiredTypography
import com.garrarix.library.compose.utils.logoutButtonTextColor

/**
 * The explicit color argument takes precedence over any colour in the style, so the text always
 * uses logoutButtonTextColor.
 */
internal val ProfileErrorScreenLambda2: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.profile_logout_alert_title),
        color = logoutButtonTextColor,
        textAlign = TextAlign.Center,
        style = ErrorExpiredTypography.buttonTextStyle
    )
}
