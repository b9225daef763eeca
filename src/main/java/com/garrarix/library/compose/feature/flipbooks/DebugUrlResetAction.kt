package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

internal class DebugUrlResetAction(private val debugUrl: MutableState<String>) : () -> Unit {

	override fun invoke() {
		// Resets to the bare prefix, which SaveDebugUrlAction treats as empty and ignores.
		debugUrl.value = "http://"
	}
}
