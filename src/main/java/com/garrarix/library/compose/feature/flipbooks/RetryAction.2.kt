package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

/**
 * Exposes retry to the screen as a plain () -> Unit callback.
 */
internal class RetryAction(private val viewModel: FlipbooksViewModel) :
	() -> Unit {

	override fun invoke() {
		viewModel.retry()
	}
}
