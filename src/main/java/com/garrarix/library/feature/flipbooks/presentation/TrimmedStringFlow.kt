/*
 * Wraps a flow of nullable strings so that every collected value arrives trimmed, while nulls pass
 * through unchanged.
 */
package com.garrarix.library.feature.flipbooks.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrimmedStringFlow(private val flow: Flow<String?>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(TrimmingFlowCollector(collector))
    }
}
