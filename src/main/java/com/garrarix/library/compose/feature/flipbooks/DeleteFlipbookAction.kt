/*
 * Forwards a delete request to the view model, passing the flipbook's name and id in that order.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class DeleteFlipbookAction(private val viewModel: FlipbooksViewModel) :
	(String, String) -> Unit {

	override fun invoke(name: String, id: String) {
		viewModel.delete(name, id)
	}
}
