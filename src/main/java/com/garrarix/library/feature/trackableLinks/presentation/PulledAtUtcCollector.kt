/*
 * Collector adapter that casts each value to nullable statistics and forwards its pulledAtUtc, or
 * null for a null value, to a downstream StringDesc collector.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkStatistics

import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.flow.FlowCollector

internal class PulledAtUtcCollector<T>(
    private val collector: FlowCollector<StringDesc?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as TrackableLinkStatistics?)?.pulledAtUtc)
    }
}
