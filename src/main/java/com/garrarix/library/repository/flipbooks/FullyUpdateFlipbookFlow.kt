/*
 * Adapts a flow of state maps keyed by flipbook id into a flow for a single flipbook, wrapping the
 * downstream collector in FullyUpdateFlipbookMapCollector with the stored id on each collection.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FullyUpdateFlipbookFlow(
    private val source: Flow<Map<String, DownloadingFlipbookState?>>,
    private val flipbookId: String
) : Flow<DownloadingFlipbookState?> {
    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        return source.collect(FullyUpdateFlipbookMapCollector(collector, flipbookId))
    }
}
