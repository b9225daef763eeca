/*
 * State of the links screen: idle, loading or failed for either the main load or a search, or
 * loaded data.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

import com.garrarix.library.feature.trackableLinks.model.ErrorData

sealed class TrackableLinksState {
    object Nothing : TrackableLinksState()
    object MainLoading : TrackableLinksState()
    object SearchLoading : TrackableLinksState()
    data class MainLoadingError(val error: ErrorData) : TrackableLinksState()
    data class SearchLoadingError(val error: ErrorData) : TrackableLinksState()
    data class TrackableLinksData(val trackableLinks: TrackableLinks) : TrackableLinksState() {

        /**
         * Uses the same test as TrackableLinks.getAllLinks(): true when the held count equals
         * totalCount.
         */
        val allLinks: Boolean
            get() = trackableLinks.totalCount == trackableLinks.count()

    }
}
