/*
 * Holds a result of trackable links, either split into groups or as one flat list, each with a
 * totalCount and searchText. flipbooksCount counts the links actually held, while totalCount is
 * supplied separately.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

sealed class TrackableLinks(open val totalCount: Int) {

    data class GroupedLinks(
            val trackableLinkGroups: List<TrackableLinksGroup>,
            override val totalCount: Int,
            override val searchText: String
    ) : TrackableLinks(totalCount) {

        // Counts the links of all groups together
        override fun flipbooksCount() = trackableLinkGroups.flatMap { it.trackableLinks }.size
    }

    data class UngroupedLinks(
            val trackableLinks: List<TrackableLink>,
            override val totalCount: Int,
            override val searchText: String
    ) : TrackableLinks(totalCount) {

        override fun flipbooksCount() = trackableLinks.size
    }

    /**
     * For GroupedLinks this sums links across all groups, not the number of groups.
     */
    abstract fun flipbooksCount(): Int

    abstract val searchText: String
}
