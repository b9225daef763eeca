/*
 * No-argument callback that hides the banner and clears the view model's offline-popup flag.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class DismissBannerAction(
    private val viewModel: FlipbooksViewModel,
    private val showBanner: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The local banner flag and the view model flag are cleared together.
        showBanner.value = false
        viewModel.shouldShowOfflinePopup = false
    }
}
