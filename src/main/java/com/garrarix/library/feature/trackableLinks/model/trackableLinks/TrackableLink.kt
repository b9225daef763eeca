/*
 * Holds one trackable link's display text, flipbook reference, visit counts and on/off flags in
 * read-only properties; only the visit, time and creation fields are nullable.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

import com.soywiz.klock.DateTime

/**
 * The last visit is kept twice, as nullable text and as a klock DateTime; as a data class,
 * equality compares every property.
 */
data class TrackableLink(
    val id: String,
    val linkUrl: String,
    val searchText: String,
    val coverUrl: String,
    val trackableLinkName: String,
    val flipbookName: String,
    val flipbookHash: String,
    val visitsState: VisitsState,
    val totalVisits: Int,
    val newVisits: Int,
    val hasVisit: Boolean,
    val lastVisit: String?,
    val lastVisitDateTime: DateTime?,
    val notifications: Boolean,
    val disableOn: Boolean,
    val isActive: Boolean,
    val isUnavailable: Boolean,
    val totalSeconds: Double?,
    val createdAtUtc: DateTime?,
    val flipbookId: String
)
