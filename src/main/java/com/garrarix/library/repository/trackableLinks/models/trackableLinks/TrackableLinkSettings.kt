/*
 * Serializable model holding a trackable link's four trigger settings, each nullable; onDownload
 * reuses the OnViewSetting type.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import kotlinx.serialization.Serializable

@Serializable
data class TrackableLinkSettings(
        val onView: OnViewSetting?,
        val onDownload: OnViewSetting?,
        val onNotOpenedUntil: UntilDate?,
        val autoDisableUntil: UntilDate?
)
