/*
 * Callback that stores the inverse of its argument into the shared banner-hidden state.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

class BannerHiddenHandler(
    private val isBannerHidden: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isAlreadyHidden: Boolean) {
        // Passing true stores false.
        isBannerHidden.value = !isAlreadyHidden
    }
}
