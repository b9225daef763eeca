/*
 * Callable that hides the debug URL dialog by setting its shared visibility flag to false.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

internal class CloseDebugUrlDialogAction(private val isShowDebugUrlDialog: MutableState<Boolean>) :
	() -> Unit {

	override fun invoke() {
		isShowDebugUrlDialog.value = false
	}
}
