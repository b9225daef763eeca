package com.garrarix.library.repository.flipbooks

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the entry of one flipbook from each emitted map.
 */
internal class UpdateConfigurationFilesAndCustomContentMapCollector<T>(
    private val collector: FlowCollector<T?>,
    private val flipbookId: String
) : FlowCollector<Map<String, T>> {
    override suspend fun emit(value: Map<String, T>) {
        // A missing flipbook entry is forwarded as null rather than skipped.
        collector.emit(value[flipbookId])
    }
}
