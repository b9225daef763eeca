/*
 * Draws the header statistics slot in its loading form, handing only the portrait-orientation flag
 * to LoadingHeaderStatistics.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable

internal class HeaderStatisticsContent(
    private val isPortraitOrientation: Boolean,
    private val dirty: Int,
) {
    @Composable
    operator fun invoke(
        it: LazyItemScope,
    ) {
        LoadingHeaderStatistics(isPortraitOrientation)
    }
}
