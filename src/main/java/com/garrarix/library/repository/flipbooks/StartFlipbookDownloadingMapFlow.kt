/*
 * Turns an untyped flow of state maps into a flow of one flipbook's state, passing every source
 * value through StartFlipbookDownloadingMapCollector with the stored id, repeated values included.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartFlipbookDownloadingMapFlow(
    private val source: Flow<Any?>,
    private val flipbookId: String
) : Flow<DownloadingFlipbookState?> {
    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        return source.collect(StartFlipbookDownloadingMapCollector(collector, flipbookId))
    }
}
