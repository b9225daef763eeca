package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * A row of the chart background drawn as a lazy list item.
 */
interface Content {
    @Composable
    fun LazyItemScope.invoke()
}

/**
 * A row of the chart background drawn as the index-th item of a lazy list.
 */
interface IndexedContent {
    @Composable
    fun LazyItemScope.invoke(index: Int)
}
