/*
 * Turns a visibility callback into shared Compose state by storing the inverse of its value in the
 * hidden flag.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState

internal class BannerVisibilityHandler(
    private val isBannerHidden: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isBannerVisible: Boolean) {
        isBannerHidden.value = !isBannerVisible
    }
}
