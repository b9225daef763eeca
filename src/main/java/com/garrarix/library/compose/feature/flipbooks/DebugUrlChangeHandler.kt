/*
 * Callback that writes each edited URL string straight into the shared debug URL state.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

internal class DebugUrlChangeHandler(private val debugUrl: MutableState<String>) :
	(String) -> Unit {

	override fun invoke(url: String) {
		debugUrl.value = url
	}
}
