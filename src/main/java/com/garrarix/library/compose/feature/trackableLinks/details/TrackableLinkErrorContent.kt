/*
 * Renders a statistics-loading failure row. The detail item is cast to its loading-error variant,
 * and its title and message are turned into text with the held Context. Both are shown on the
 * shared error screen with a retry button that runs the refresh callback.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
internal class TrackableLinkErrorContent(
    private val state: TrackableLinkDetailItem,
    private val context: Context,
    private val onRefreshClick: () -> Unit,
    private val dirty: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Title and message come from the item and are resolved with toString(context); only the
        // button label is a fixed string resource. Any other item variant throws
        // ClassCastException on the cast.
        TrackableLinkDetailErrorScreen(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 80.dp),
            title = (state as TrackableLinkDetailItem.StatisticsLoadingErrorItem).value.title.toString(context),
            message = (state as TrackableLinkDetailItem.StatisticsLoadingErrorItem).value.message.toString(context),
            buttonText = stringResource(R.string.common_retry),
            onButtonClick = onRefreshClick
        )
    }
}
