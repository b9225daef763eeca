/*
 * Halts any running scroll on the list state, and since it suspends it must be called from a
 * coroutine.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.lazy.LazyListState

suspend fun stopListScroll(listState: LazyListState) {
    listState.stopScroll()
}
