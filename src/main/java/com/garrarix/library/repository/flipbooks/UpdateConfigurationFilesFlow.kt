/*
 * Narrows a flow of per-flipbook state maps to one flipbook's state by collecting upstream through
 * UpdateConfigurationFilesMapCollector, which emits null for maps without that id.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateConfigurationFilesFlow(
    private val upstream: Flow<Map<String, DownloadingFlipbookState>>,
    private val flipbookId: String
) : Flow<DownloadingFlipbookState?> {
    override suspend fun collect(collector: FlowCollector<DownloadingFlipbookState?>) {
        upstream.collect(UpdateConfigurationFilesMapCollector(collector, flipbookId))
    }
}
