/*
 * Renders the chart-loading placeholder row by handing the stored orientation flag to
 * LoadingChartScreen.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
internal class TrackableLinkLoadingContent(
    private val isPortraitOrientation: Boolean,
    private val dirty: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LoadingChartScreen(isPortraitOrientation)
    }
}
