/*
 * Function object that asks the view model to delete the captured link id each time it is invoked.
 */
package com.garrarix.library.compose.feature.trackableLinks

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkCallback(
    private val viewModel: TrackableLinksViewModel,
    private val id: String
) : () -> Unit {
    override operator fun invoke() {
        viewModel.delete(id)
    }
}
