/*
 * Binds a view model and one link into a no-argument function, and each call asks the view model
 * to disable that link's id.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DisableLinkAction(

    private val viewModel: TrackableLinksViewModel,

    private val link: TrackableLink

) : () -> Unit {
    override fun invoke() {
        viewModel.disable(link.id)
    }
}
