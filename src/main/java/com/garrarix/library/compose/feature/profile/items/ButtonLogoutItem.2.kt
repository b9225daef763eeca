/*
 * Defines two pieces of content for the logout button: a small spinner and the label text. Each is
 * a composable lambda with an AnimatedVisibilityScope receiver, so it can only be invoked inside
 * an animated-visibility block, where each piece animates in and out.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.logoutButtonTextColor
import com.garrarix.library.compose.utils.textColorDefault

/**
 * A 24 dp spinner with a 1.5 dp stroke, drawn in the default text color. It takes no progress
 * value, so it spins indeterminately.
 */
private val logoutProgress: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = textColorDefault,
        strokeWidth = 1.5.dp,
    )
}

/**
 * The label reads the logout alert title string. It is styled at 16 sp, W500 weight, with a 19 sp
 * line height, in the logout text color.
 */
private val logoutEnabled: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        stringResource(R.string.profile_logout_alert_title),
        style = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            lineHeight = 19.sp,
        ),
        color = logoutButtonTextColor
    )
}
