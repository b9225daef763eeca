/*
 * Forwards a possibly null flipbook id unchanged to the view model's openFlipbook, with no checks
 * of its own.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class OpenFlipbookHandler(
    private val viewModel: TrackableLinkDetailsViewModel
) : (String?) -> Unit {
    override fun invoke(flipbookId: String?) = viewModel.openFlipbook(flipbookId)
}
