/*
 * Opens the flipbook by id through the view model, then calls the viewing callback with true, in
 * that order.
 */
package com.garrarix.library.compose.feature.flipbooks

import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class OpenFlipbookHandler(
    private val viewModel: FlipbooksViewModel,
    private val sendDataToViewingFlipbook: (Boolean) -> Unit,
) : (String) -> Unit {
    override fun invoke(flipbookId: String) {
        viewModel.openFlipbook(flipbookId)
        sendDataToViewingFlipbook(true)
    }
}
