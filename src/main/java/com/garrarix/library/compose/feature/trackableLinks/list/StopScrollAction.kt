/*
 * Exposes LazyListState.stopScroll as a suspending call, so it can only be invoked from a
 * coroutine.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.lazy.LazyListState

internal class StopScrollAction(
    private val listState: LazyListState,
) {
    suspend operator fun invoke() {
        listState.stopScroll()
    }
}
