/*
 * Wraps a flow of asset lists so that each collection routes through DownloadPagesFilterCollector,
 * which drops empty lists. Each collect call collects the source once.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadPagesFilterFlow(
    private val source: Flow<List<FlipbookPageAssetEntity>>
) : Flow<List<FlipbookPageAssetEntity>> {
    override suspend fun collect(collector: FlowCollector<List<FlipbookPageAssetEntity>>) {
        source.collect(
            DownloadPagesFilterCollector(collector),
        )
    }
}
