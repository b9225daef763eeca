/*
 * No-argument callback that delegates directly to the view model's retry.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class RetryAction(
    private val viewModel: FlipbooksViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
