/*
 * When invoked, tells the view model to go to its home folder; holds no state itself.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class GoHomeFolderAction(private val viewModel: FlipbooksViewModel) :
	() -> Unit {

	override fun invoke() {
		viewModel.goHomeFolder()

	}
}
