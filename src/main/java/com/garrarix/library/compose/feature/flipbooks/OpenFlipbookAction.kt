/*
 * Opens the flipbook with the stored id, calls the viewing callback with false, then closes the
 * debug URL dialog.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class OpenFlipbookAction(
	private val viewModel: FlipbooksViewModel,
	private val sendDataToViewingFlipbook: (Boolean) -> Unit,
	private val flipbookIdToOpen: MutableState<String>,
	private val isShowDebugUrlDialog: MutableState<Boolean>,
) : (
	() -> Unit
) {

	override fun invoke() {
		// The id is read when invoked, not when constructed.
		viewModel.openFlipbook(flipbookIdToOpen.value)
		sendDataToViewingFlipbook(false)
		isShowDebugUrlDialog.value = false
	}
}
