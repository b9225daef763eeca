package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HeaderStatisticsContent(
    private val isPortraitOrientation: Boolean,
    private val dirty: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * Example: dirty = 48 gives 48 shr 3 = 6, and 6 and 0xe = 6. The mask always clears bit 0.
     */
    override fun invoke(
        it: LazyItemScope,
        p1: Composer,
        p2: Int,
    ) {
        // Forwards the change bits of isPortraitOrientation from the parent's dirty flags
        LoadingHeaderStatistics(isPortraitOrientation, p1, dirty shr 3 and 0xe)
    }
}
