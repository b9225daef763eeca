/*
 * Narrows a flow of all download states, keyed by flipbook id, to one flipbook's state; each
 * collect starts a fresh collection of the source through a FlipbookIdCollector.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlipbookIdFlow(
    private val source: Flow<Map<String, DownloadingFlipbookState>>,
    private val flipbookId: String
) :
    Flow<DownloadingFlipbookState?> {

    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        source.collect(FlipbookIdCollector(collector, flipbookId))
    }


}
