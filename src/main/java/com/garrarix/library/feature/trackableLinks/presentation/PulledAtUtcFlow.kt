/*
 * Maps a nullable statistics flow to its pulledAtUtc values by collecting the upstream through a
 * PulledAtUtcCollector that wraps the downstream collector. Nothing runs until collect is called.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkStatistics

import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PulledAtUtcFlow(
    private val flow: Flow<TrackableLinkStatistics?>,
) : Flow<StringDesc?> {
    override suspend fun collect(collector: FlowCollector<StringDesc?>) {
        flow.collect(PulledAtUtcCollector(collector))
    }
}
