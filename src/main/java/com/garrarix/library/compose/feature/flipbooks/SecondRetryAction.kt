/*
 * No-argument callback that only forwards to the view model's retry.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class SecondRetryAction(
    private val viewModel: FlipbooksViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
