/*
 * Turns the view model's createTrackableLink call into a no-argument function object, for use
 * wherever a () -> Unit callback is expected.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class CreateTrackableLinkReference(
    private val viewModel: CreateTrackableLinkViewModel
) : () -> Unit {
    override operator fun invoke() {
        viewModel.createTrackableLink()
    }
}
