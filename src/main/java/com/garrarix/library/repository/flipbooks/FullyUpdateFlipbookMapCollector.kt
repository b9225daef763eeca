/*
 * Narrows emitted maps keyed by flipbook id to this flipbook's entry, passing it, or null when
 * absent, to the wrapped collector.
 */
package com.garrarix.library.repository.flipbooks

import kotlinx.coroutines.flow.FlowCollector

class FullyUpdateFlipbookMapCollector<T>(
    private val collector: FlowCollector<T?>,
    private val flipbookId: String
) : FlowCollector<Map<String, T?>> {
    override suspend fun emit(value: Map<String, T?>) {
        collector.emit(value[flipbookId])
    }
}
