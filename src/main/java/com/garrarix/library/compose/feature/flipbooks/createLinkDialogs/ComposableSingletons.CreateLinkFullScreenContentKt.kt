/*
 * Keeps one reusable composable lambda that draws a white circular progress indicator inside
 * animated-visibility content.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable

import com.garrarix.library.compose.utils.colorWhite

object `ComposableSingletons$CreateLinkFullScreenContentKt` {
    /**
     * As a val on a singleton object, every reference reads the same lambda instance.
     */
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit =  {
        CircularProgressIndicator(color = colorWhite)
    }
}
