package com.garrarix.library.repository.flipbooks

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the entry of one flipbook from each emitted map.
 */
internal class UpdateConfigurationFilesMapCollector<T>(
    private val collector: FlowCollector<T?>,
    private val flipbookId: String
) : FlowCollector<Map<String, T>> {
    override suspend fun emit(value: Map<String, T>) {
        // Emits null when the map has no entry for this flipbook.
        collector.emit(value[flipbookId])
    }
}
