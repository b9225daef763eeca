/*
 * Holds a composable lambda, run in an AnimatedVisibilityScope, that draws a 4.dp-wide
 * accent-colored bar filling the available height. It uses a Spacer because the bar only paints
 * its background and has no content.
 */
package com.garrarix.library.compose.feature.folders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorAccent

val accentBarItem: @Composable AnimatedVisibilityScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .width(4.dp)
            .fillMaxHeight()
            .background(colorAccent)
    )
}
