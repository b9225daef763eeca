/*
 * Renders the footer for a failed next-page load in the grouped list, resolving the error message
 * with the current context and passing a retry action built from the view model.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.garrarix.library.compose.feature.flipbooks.TrackLinkErrorItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

/**
 * Error item shown when loading next page fails in grouped list.
 */
internal class GroupedLinkErrorItem(
    private val nextLoadingState: TrackableLinksNextLoadingState,
    private val viewModel: TrackableLinksViewModel,
) {
    @Composable
    operator fun invoke() {
        // The cast needs an Error state, and any other state throws here, so callers build this
        // item only inside their Error branch.
        TrackLinkErrorItem(
            errorText = (nextLoadingState as TrackableLinksNextLoadingState.Error).message.toString(LocalContext.current),
            onRefreshClick = RetryLoadNextFunction(viewModel),
        )
    }
}
