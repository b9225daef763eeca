/*
 * Hides the offline banner on screen and clears the view model's popup flag, so the popup is off
 * in both places.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class HideOfflinePopupAction(
	private val viewModel: FlipbooksViewModel,
	private val showBanner: MutableState<Boolean>
) : () -> Unit {

	override fun invoke() {
		showBanner.value = false
		viewModel.shouldShowOfflinePopup = false
	}
}
