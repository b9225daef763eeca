/*
 * Draws a toast-style message as a rounded card filled with the caller's color, using a text style
 * chosen by whether the device is a tablet.
 */
package com.garrarix.library.compose.custom

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.ToastTypography
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
fun CustomToast(toastMessage: String, toastColor: Color, maxLines: Int = 1) {
    // The two padding calls stack: 8dp on the sides, then 8dp below, which leaves the top flush.
    Card(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .padding(bottom = 8.dp),
        shape = RoundedCornerShape(4.dp),
        backgroundColor = toastColor,
    ) {
        // Text beyond maxLines is cut off, so with the default of 1 a long message shows only its
        // first line.
        Text(
            text = toastMessage,
            modifier = Modifier.padding(8.dp),
            maxLines = maxLines,
            style = if (isTabletDevice()) ToastTypography.tabletTitleTextStyle else ToastTypography.mobileTitleTextStyle,
        )
    }
}
