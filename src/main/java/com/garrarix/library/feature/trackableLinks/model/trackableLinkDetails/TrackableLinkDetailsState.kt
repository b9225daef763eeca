/*
 * Closed set of states for the trackable link details view, so a when over it can cover every case
 * without an else branch.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import com.garrarix.library.feature.trackableLinks.model.ErrorData

sealed class TrackableLinkDetailsState {
    object MainLoading : TrackableLinkDetailsState()
    object Nothing : TrackableLinkDetailsState()
    data class MainLoadingError(val value: ErrorData): TrackableLinkDetailsState()
    data class TrackableLinkData( val trackableLinkDetails: List<TrackableLinkDetailItem>): TrackableLinkDetailsState()
}
