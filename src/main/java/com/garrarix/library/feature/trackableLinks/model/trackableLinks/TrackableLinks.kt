/*
 * Holds the loaded trackable links either split into groups or as one flat list, along with the
 * expected totalCount, the search text used and a last-pulled label.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

import dev.icerock.moko.resources.desc.StringDesc

sealed class TrackableLinks(open val totalCount: Int) {
    abstract val searchText: String
    abstract val lastPulledAtUtc: StringDesc

    abstract fun count(): Int

    abstract fun getAllLinks(): Boolean

    data class GroupedLinks(
        val trackableLinkGroups: List<TrackableLinksGroup>,
        override val totalCount: Int,
        override val searchText: String,
        override val lastPulledAtUtc: StringDesc
    ) : TrackableLinks(totalCount) {

        /**
         * Sums the links across all groups, so groups of 3 and 2 give 5.
         */
        override fun count() =
            trackableLinkGroups.flatMap { it.trackableLinks }.size

        /**
         * True only when the number of links held equals totalCount, so it stays false whenever
         * fewer or more links are held.
         */
        override fun getAllLinks() = count() == totalCount
    }

    data class UngroupedLinks(
        val trackableLinks: List<TrackableLink>,
        override val totalCount: Int,
        override val searchText: String,
        override val lastPulledAtUtc: StringDesc
    ) : TrackableLinks(totalCount) {

        override fun count() =
            trackableLinks.size

        override fun getAllLinks() = count() == totalCount
    }
}
