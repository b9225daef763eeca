/*
 * No-argument callback that passes each call on to createTrackableLink on the supplied
 * CreateTrackableLinkViewModel.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class CreateTrackableLinkAction(private val viewModel: CreateTrackableLinkViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.createTrackableLink()
    }
}
