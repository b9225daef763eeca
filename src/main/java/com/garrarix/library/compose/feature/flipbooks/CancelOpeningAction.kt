/*
 * No-argument callback that asks the view model to cancel opening a flipbook.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class CancelOpeningAction(
    private val viewModel: FlipbooksViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelOpeningFlipbook()
    }
}
