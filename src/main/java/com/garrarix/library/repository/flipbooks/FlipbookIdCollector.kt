/*
 * Turns each emitted map of download states into the state for one flipbook id and passes it on,
 * emitting null when the map lacks that id.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState

import kotlinx.coroutines.flow.FlowCollector

internal class FlipbookIdCollector(
    private val collector: FlowCollector<DownloadingFlipbookState?>,
    private val flipbookId: String
) : FlowCollector<Map<String, DownloadingFlipbookState>> {
    override suspend fun emit(value: Map<String, DownloadingFlipbookState>) {
        collector.emit(value[flipbookId])
    }

}
