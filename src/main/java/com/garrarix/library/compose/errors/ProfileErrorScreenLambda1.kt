/*
 * Holds a composable run inside an AnimatedVisibilityScope that shows a small 24 dp circular
 * progress spinner tinted with textColorDefault.
 */
package com.garrarix.library.compose.errors

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.textColorDefault

/**
 * The spinner is indeterminate because no progress value is passed, and the 1.5 dp stroke keeps
 * the ring thin at this size.
 */
internal val ProfileErrorScreenLambda1: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = textColorDefault,
        strokeWidth = 1.5.dp
    )
}
