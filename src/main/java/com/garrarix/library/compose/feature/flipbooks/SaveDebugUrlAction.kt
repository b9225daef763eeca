/*
 * Saves an edited debug URL and opens the pending flipbook, closing the dialog only after both
 * view model calls.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class SaveDebugUrlAction(
	private val viewModel: FlipbooksViewModel,
	private val debugUrl: MutableState<String>,
	private val flipbookIdToOpen: MutableState<String>,
	private val isShowDebugUrlDialog: MutableState<Boolean>
) : () -> Unit {

	override fun invoke() {
		if (debugUrl.value.isNotBlank() && debugUrl.value != "http://") {
			viewModel.saveDebugUrl(debugUrl.value)

			viewModel.openFlipbook(flipbookIdToOpen.value)

			isShowDebugUrlDialog.value = false
		}
	}
}
