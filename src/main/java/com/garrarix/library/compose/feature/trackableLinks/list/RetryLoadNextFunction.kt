/*
 * Makes the same loadNext call as LoadNextFunction, but is internal and serves as the error item's
 * refresh callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class RetryLoadNextFunction(
    private val viewModel: TrackableLinksViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadNext()
    }
}
