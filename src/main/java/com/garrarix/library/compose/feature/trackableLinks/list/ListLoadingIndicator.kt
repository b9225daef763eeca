/*
 * Draws a centered circular progress spinner as a lazy-list footer row, but only when the list
 * holds more items than the number that fit on screen. The row fills the width and has a one-dp
 * top border and no bottom border. Its height comes from isTabletDevice.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.isTabletDevice

internal class ListLoadingIndicator(

    private val listSize: Int,

    private val elementCountOnScreen: Int

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The footer is shown only when the list does not fit on one screen
        if (listSize > elementCountOnScreen) {
            // The comparison is strict. With listSize 12 and elementCountOnScreen 10 the footer is
            // drawn. With both equal to 10 nothing is emitted.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .customRectBorders(topWidth = 1.dp, bottomWidth = 0.dp)
                    .height(if (isTabletDevice()) 115.dp else 103.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .size(24.dp),
                    strokeWidth = 2.dp,
                    color = colorAccent
                )
            }
        }
    }
}
