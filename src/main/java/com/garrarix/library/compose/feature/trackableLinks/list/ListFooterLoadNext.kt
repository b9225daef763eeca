/*
 * Wraps the view model as a no-argument function, and every call runs the view model's loadNext.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

private class ListFooterLoadNext(

    private val viewModel: TrackableLinksViewModel

) : () -> Unit {
    override fun invoke() {
        viewModel.loadNext()
    }
}
