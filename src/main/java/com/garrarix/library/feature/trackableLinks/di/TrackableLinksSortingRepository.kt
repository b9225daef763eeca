/*
 * Declares where the list's sort order is exposed as a flow and changed. An offline update lists
 * no failures, while the online one can fail on the token or the subscription. It also has
 * licence-expiry and logout hooks.
 */
package com.garrarix.library.feature.trackableLinks.di

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException

import kotlinx.coroutines.flow.Flow

interface TrackableLinksSortingRepository {
    val sorting: Flow<TrackableLinksSorting>

    suspend fun updateSortingSettingOffline(sorting: TrackableLinksSorting)

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun updateSortingSetting(sorting: TrackableLinksSorting)

    fun licenceExpired()

    suspend fun logout()
}
