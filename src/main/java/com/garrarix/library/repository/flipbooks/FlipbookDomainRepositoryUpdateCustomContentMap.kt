package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each value of the source flow to a downloading state of the given flipbook
internal class FlipbookDomainRepositoryUpdateCustomContentMap(
    private val source: Flow<Map<String, DownloadingFlipbookState>>,
    private val flipbookId: String
) : Flow<DownloadingFlipbookState?> {

    /**
     * Cold flow: each collect subscribes to source again, and every emitted map goes to a
     * collector bound to this flipbook id.
     */
    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        source.collect(
            UpdateCustomContentMapCollector(
                collector = collector,
                flipbookId = flipbookId
            )
        )
    }
}
