/*
 * Renders a full-width, flat white button labelled with the profile feedback title in capitals,
 * and passes its click straight to the caller's callback. It matches the logout button's height
 * and styling but has no loading state, and its bottom padding is 8dp instead of 20dp.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.R
import com.garrarix.library.compose.utils.colorBlack
import com.garrarix.library.compose.utils.colorWhite

@Composable
internal fun ButtonSendFeedBackItem(
    onSendFeedBackClick: () -> Unit
) {
    // A default elevation of 0dp keeps the button flat at rest. The label is upper-cased with
    // Kotlin's locale-invariant uppercase() after the string resource is resolved, so every
    // translation is shown in capitals.
    Button(
        onClick = onSendFeedBackClick,
        Modifier
            .padding(top = 16.dp, bottom = 8.dp)
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorWhite),
        content = {
            Text(
                text = stringResource(id = R.string.profile_feedback_title).uppercase(),
                color = colorBlack,
                style = MaterialTheme.typography.caption
                    .copy(letterSpacing = (-0.25).sp)
            )
        }
    )
}
