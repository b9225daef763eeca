/*
 * Bundles a list of trackable links with their trigger settings, optional totals, error fields and
 * success flag.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

/**
 * Only links and triggerSettings must be passed; every other property defaults to null.
 */
data class TrackableLinkResponse(
    val links: List<TrackableLink>,
    val total: Int? = null,
    val userTotal: Int? = null,
    val triggerSettings: TrackableLinkSettings,
    val error: String? = null,
    val errorDetails: String? = null,
    val validationErrors: String? = null,
    val success: Boolean? = null
)
