/*
 * Presents an untyped flow as a flow of state maps by collecting the source through
 * SpecialMapCollector, which casts each value before passing it downstream.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapFlow(
    private val source: Flow<Any?>
) : Flow<Map<String, DownloadingFlipbookState>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DownloadingFlipbookState>>) {
        return source.collect(SpecialMapCollector(collector))
    }
}
