/*
 * Wraps the view model as a no-argument function that calls the view model's loadNext each time.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

private class ListLoadNext(

    private val viewModel: TrackableLinksViewModel

) : () -> Unit {
    override fun invoke() {
        viewModel.loadNext()
    }
}
