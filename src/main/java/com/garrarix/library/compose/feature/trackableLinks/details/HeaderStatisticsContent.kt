package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.HeaderStatisticsContent(
    isPortraitOrientation: Boolean,
    dirty: Int
) {
    LoadingHeaderStatistics(isPortraitOrientation)
}
