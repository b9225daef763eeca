/*
 * Draws a stateless round checkbox: the caller owns the checked flag and flips it in
 * onChangeValue, while this composable only derives the icon, tint and background from that flag.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.compose.R

@Composable
fun CircleCheckbox(
    isCheck: Boolean,
    enabled: Boolean = true,
    onChangeValue: () -> Unit
) {
    // The whole icon is the click target; IconButton ignores clicks while enabled is false.
    IconButton(
        onClick = onChangeValue,
        enabled = enabled
    ) {
        val image = if (isCheck) painterResource(id = R.drawable.ic_checkbox_checked) else painterResource(id = R.drawable.ic_checkbox_unchecked)
        // A checked box shows the accent tint over a white circle, while an unchecked box uses the
        // subtitle color on a transparent background, so whatever is behind shows through.
        val tintColor = if (isCheck) colorAccent else textColorErrorSubtitle
        val backgroundColor = if (isCheck) colorWhite else Color.Transparent
        // With a null contentDescription, the icon gives screen readers no label of its own.
        Icon(
            painter = image,
            contentDescription = null,
            modifier = Modifier.background(
                color = backgroundColor,
                shape = CircleShape
            ),
            tint = tintColor
        )
    }
}
