/*
 * Forwards each untyped value to a typed collector by casting it to a map of download states; a
 * null or non-map value fails the cast.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapCollector(
    private val collector: FlowCollector<Map<String, DownloadingFlipbookState>>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        return collector.emit(value as Map<String, DownloadingFlipbookState>)
    }
}
