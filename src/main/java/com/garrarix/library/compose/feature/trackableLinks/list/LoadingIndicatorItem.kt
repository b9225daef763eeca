/*
 * Draws a list footer with a centred progress spinner while more trackable links load. It is drawn
 * only when the list overflows the screen; otherwise nothing is emitted. The row takes the full
 * width and has a fixed height that depends on the device type.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.isTabletDevice

@Composable
private fun LoadingIndicatorItem(
    listSize: Int,
    elementCountOnScreen: Int,
) {
    // Show the indicator only when the list is longer than what fits on screen
    if (listSize > elementCountOnScreen) {
        // The border call passes 1.dp then 0.dp, while the sort banner passes them in the reverse
        // order.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .customRectBorders(
                        1.dp,
                        0.dp,
                    ).height(
                        if (isTabletDevice()) {
                            // The tablet height is 115.dp. The phone height below is 103.dp.
                            115.dp
                        } else {
                            103.dp
                        },
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // A 24.dp spinner with 16.dp vertical padding takes 56.dp, so it fits inside either
            // row height.
            CircularProgressIndicator(
                modifier =
                    Modifier
                        .padding(vertical = 16.dp)
                        .size(24.dp),
                color = colorAccent,
                strokeWidth = 2.dp,
            )
        }
    }
}
