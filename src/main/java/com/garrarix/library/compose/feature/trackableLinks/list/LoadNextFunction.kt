/*
 * Wraps the view model's loadNext call as a no-argument function object, so it can be passed
 * wherever a callback is expected.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

private class LoadNextFunction(
    private val viewModel: TrackableLinksViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadNext()
    }
}
