/*
 * Renders the empty-views state of a detail list row. It uses the shared error-style screen, with
 * title, message and button text taken from string resources, and its button runs the share
 * callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R

@Suppress("FunctionName")
internal class TrackableLinkEmptyContent(
    private val onShareClick: () -> Unit,
    private val dirty: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // This is the same screen layout as the statistics-loading error row, but with 70 dp
        // vertical padding instead of 80 dp and no horizontal padding.
        TrackableLinkDetailErrorScreen(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 70.dp),
            title = stringResource(R.string.trackableLink_details_emptyViews_title),
            message = stringResource(R.string.trackableLink_details_emptyViews_text),
            buttonText = stringResource(R.string.trackableLink_details_emptyViews_shareLink),
            onButtonClick = onShareClick
        )
    }
}
