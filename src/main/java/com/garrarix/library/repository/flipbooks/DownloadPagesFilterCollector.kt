/*
 * Forwards asset lists to the wrapped collector only when they are non-empty, so empty lists never
 * reach downstream collectors.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity

import kotlinx.coroutines.flow.FlowCollector

class DownloadPagesFilterCollector(
    private val collector: FlowCollector<List<FlipbookPageAssetEntity>>
) : FlowCollector<List<FlipbookPageAssetEntity>> {

    override suspend fun emit(value: List<FlipbookPageAssetEntity>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
