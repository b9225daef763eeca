/*
 * Narrows a flow of state maps keyed by flipbook id to one flipbook's state, emitting null when a
 * map lacks that id; each collect call collects the upstream flow again.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateConfigurationFilesAndCustomContentFlow(
    private val upstream: Flow<Map<String, DownloadingFlipbookState>>,
    private val flipbookId: String
) : Flow<DownloadingFlipbookState?> {
    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        upstream.collect(UpdateConfigurationFilesAndCustomContentMapCollector(collector, flipbookId))
    }
}
