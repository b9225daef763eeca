/*
 * Holds one shared composable, run inside an AnimatedVisibilityScope, that draws a divider in the
 * shared divider colour, inset 16 dp from the start edge.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.dividerColor

internal val searchResultFlipbookItemLambda1 = composableLambdaInstance(
    key = -1076909611,
    tracked = false,
    block = @Composable fun AnimatedVisibilityScope.() {
        // Only the start is padded, so the line reaches the end edge while leaving a 16 dp gap at
        // the start.
        Divider(Modifier.padding(start = 16.dp), dividerColor)
    }
)
