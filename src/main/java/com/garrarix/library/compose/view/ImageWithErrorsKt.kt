package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.skydoves.landscapist.coil.CoilImageState

/**
 * Single shared failure slot with an empty body, so a failed load leaves the box blank.
 */
@Suppress("unused")
object `ComposableSingletons$ImageWithErrorsKt` {

	// Shows nothing when the image fails to load.
	@JvmField
	internal val `lambda-1`: @Composable BoxScope.(failure: CoilImageState.Failure) -> Unit =
		{ failure -> }
}
