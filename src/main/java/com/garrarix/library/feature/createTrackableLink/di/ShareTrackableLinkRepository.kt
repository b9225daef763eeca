/*
 * Declares one suspending lookup that returns the share model for a link id; NativeCoroutines
 * gives it a native wrapper.
 */
package com.garrarix.library.feature.createTrackableLink.di

import com.garrarix.library.feature.createTrackableLink.models.ShareTrackableLinkModel
import com.rickclephas.kmp.nativecoroutines.NativeCoroutines

interface ShareTrackableLinkRepository {

    @NativeCoroutines
    suspend fun getTrackableLink(trackableLinkId: String): ShareTrackableLinkModel
}
