/*
 * Shows the error row for a failed next-page load. It passes the view model so the row can start
 * loading that page again.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.garrarix.library.compose.feature.flipbooks.TrackLinkErrorItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksNextLoadingState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

@Composable
internal fun LazyItemScope.NextLoadErrorItem(
    nextLoadingState: TrackableLinksNextLoadingState,
    viewModel: TrackableLinksViewModel,
) {
    // The unchecked cast throws ClassCastException unless the caller has already checked that the
    // state is Error.
    val message = (nextLoadingState as TrackableLinksNextLoadingState.Error).message
    // Tapping refresh calls viewModel.loadNext again through RetryLoadNextFunction.
    TrackLinkErrorItem(
        errorText = message.toString(LocalContext.current),
        onRefreshClick = RetryLoadNextFunction(viewModel),
    )
}
