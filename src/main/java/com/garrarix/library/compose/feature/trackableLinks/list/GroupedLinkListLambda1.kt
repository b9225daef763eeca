/*
 * Defines the lazy-list item body that draws one Divider in the shared dividerColor.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import com.garrarix.library.compose.utils.dividerColor

/**
 * Takes LazyItemScope as its receiver, which matches the Function3 shape the singleton casts it
 * to.
 */
internal val groupedLinkListLambda1: @Composable LazyItemScope.() -> Unit = {
    Divider(color = dividerColor)
}
