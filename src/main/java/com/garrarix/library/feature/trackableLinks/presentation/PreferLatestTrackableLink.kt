/*
 * Returns the API link when it is present and otherwise the database link, so the result is null
 * only when both are null.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

internal class PreferLatestTrackableLink {
    suspend operator fun invoke(dbLink: TrackableLink?, apiLink: TrackableLink?) =
        apiLink ?: dbLink
}
