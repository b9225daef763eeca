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
		if (getDebugUrl(debugUrl).isNotBlank() && getDebugUrl(debugUrl) != "http://") {
			viewModel.saveDebugUrl(getDebugUrl(debugUrl))

			viewModel.openFlipbook(getFlipbookIdToOpen(flipbookIdToOpen))

			setShowDebugUrlDialog(isShowDebugUrlDialog, false)
		}
	}
}
