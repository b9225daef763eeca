package com.garrarix.library.compose.custom

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.textColorDefault

/**
 * The small spinner of buttons that wait on an action: 24dp, default text colour, 1.5dp stroke.
 */
@Composable
internal fun DefaultCircularProgressIndicator() {
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = textColorDefault,
        strokeWidth = 1.5.dp
    )
}

/**
 * A status icon drawn from a drawable, described by a string resource.
 */
@Composable
internal fun ImageButton(
    @DrawableRes id: Int,
    @StringRes contentDescriptionId: Int,
) {
    Image(
        painter = painterResource(id = id),
        contentDescription = stringResource(id = contentDescriptionId)
    )
}
