/*
 * Filters link-name edits. A name reaches the view model's linkName only if its length is at most
 * MAX_TITLE_LENGTH.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class LinkNameChangeLambda(
    private val viewModel: CreateTrackableLinkViewModel
) : (String) -> Unit {
    override fun invoke(linkName: String) {
        // For example, a 61-character paste is dropped whole rather than cut to 60, so the old
        // name stays.
        if (linkName.length <= MAX_TITLE_LENGTH) {
            viewModel.linkName.value = linkName
        }
    }

    companion object {
        const val MAX_TITLE_LENGTH = 60
    }
}
