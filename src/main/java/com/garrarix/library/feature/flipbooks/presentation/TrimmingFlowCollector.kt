/*
 * Trims each emitted value before forwarding it to the wrapped collector, so "  a " becomes "a"
 * and null stays null.
 */
package com.garrarix.library.feature.flipbooks.presentation

import kotlinx.coroutines.flow.FlowCollector

class TrimmingFlowCollector<T>(private val collector: FlowCollector<String?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as String?)?.trim())
    }
}
