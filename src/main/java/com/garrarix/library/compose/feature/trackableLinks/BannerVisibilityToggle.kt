package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState

/**
 * Marks the banner as hidden whenever [show] is false
 */
internal class BannerVisibilityToggle(private val isBannerHidden: MutableState<Boolean>): (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        // Works both ways: show true also clears the hidden flag.
        isBannerHidden.value = !show
    }
}
