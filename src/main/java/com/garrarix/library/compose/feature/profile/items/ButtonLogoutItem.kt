/*
 * Renders the full-width logout button for the profile screen. Its content switches between a
 * progress spinner and a red logout label according to isLoggingOut. The caller owns both the
 * logging-out flag and the click action. This composable holds no state of its own and only
 * reflects the flag each time it recomposes.
 */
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

@Composable
internal fun ButtonLogoutItem(
    isLoggingOut: Boolean,
    onLogoutClick: () -> Unit
) {
    // The click lambda is passed through unchanged, so isLoggingOut affects only what is drawn
    // inside the button, not its onClick.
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
                // The two visibility blocks take opposite conditions, so for any flag value
                // exactly one of them is asked to be visible, and both are centered in the same
                // Box.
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
