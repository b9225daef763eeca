/*
 * Narrows each emitted map of download states to the entry for one flipbook id, emitting null when
 * that id is missing from the map.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.FlowCollector

class StartFlipbookDownloadingMapCollector(
    private val collector: FlowCollector<DownloadingFlipbookState?>,
    private val flipbookId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        return collector.emit(
            (value as Map<String, DownloadingFlipbookState>)[flipbookId]
        )
    }
}
