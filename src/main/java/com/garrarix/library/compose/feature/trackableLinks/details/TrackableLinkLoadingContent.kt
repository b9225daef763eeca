package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Loading placeholder row; only the orientation changes what is drawn.
 */
@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.TrackableLinkLoadingContent(
    isPortraitOrientation: Boolean,
    dirty: Int
) {
    LoadingChartScreen(isPortraitOrientation)
}
