package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.custom.DefaultCircularProgressIndicator
import com.garrarix.library.compose.utils.colorRed
import com.garrarix.library.compose.utils.colorWhite
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.garrarix.library.compose.utils.logoutButtonTextColor
import com.garrarix.library.compose.utils.textColorDefault

/**
 * While isLoggingOut is true a progress spinner replaces the red label; the caller owns that flag
 * and the click handler.
 */
@Composable
internal fun ButtonLogoutItem(
    isLoggingOut: Boolean,
    onLogoutClick: () -> Unit
) {
    Button(
        onClick = onLogoutClick,
        Modifier
            .padding(top = 16.dp, bottom = 20.dp)
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorWhite),
        content = {
            // Progress while logging out, otherwise the button label
            Box(contentAlignment = Alignment.Center) {
                // Both children share one centered Box, so during the cross-fade they overlap in
                // place instead of stacking.
                DefaultAnimatedVisibility(isVisible = isLoggingOut) {
                    DefaultCircularProgressIndicator()
                }
                DefaultAnimatedVisibility(isVisible = !isLoggingOut) {
                    Text(
                        text = stringResource(id = R.string.logout),
                        color = colorRed,
                        style = MaterialTheme.typography.caption
                            .copy(letterSpacing = (-0.25).sp)
                    )
                }
            }
        }
    )
}

/**
 * Spinner counterpart of logoutEnabled. The AnimatedVisibilityScope receiver lets it be passed
 * straight as AnimatedVisibility content, and 24dp sits close to the label's 19sp line height.
 */
private val logoutProgress: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = textColorDefault,
        strokeWidth = 1.5.dp,
    )
}

/**
 * Reuses the logout alert title string as the button label. Its 16sp, W500, 19sp style matches the
 * feedback label, so change both together.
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
