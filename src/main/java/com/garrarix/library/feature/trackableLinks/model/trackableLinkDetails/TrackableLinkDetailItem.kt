package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

val TrackableLink.activeState: ActiveState
    get() = when {
        // Unavailable is checked first, so it wins even when isActive is true.
        isUnavailable -> ActiveState.UNAVAILABLE
        isActive -> ActiveState.ENABLED
        else -> ActiveState.DISABLED
    }
