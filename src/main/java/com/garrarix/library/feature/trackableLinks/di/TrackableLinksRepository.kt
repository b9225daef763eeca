/*
 * Declares the data source for the trackable-link list. The current list and its sorting are
 * exposed as flows. Suspend calls search, load more, refresh, and delete, enable or disable a link
 * by id.
 */
package com.garrarix.library.feature.trackableLinks.di

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinks
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException

import kotlinx.coroutines.flow.Flow

interface TrackableLinksRepository {
    val isUnderMaintenance: Flow<Boolean>

    val subscriptionUrl: String

    val trackableLinks: Flow<TrackableLinks>

    val sorting: Flow<TrackableLinksSorting>

    /**
     * defaultCount sets the number of items the search asks for.
     */
    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun search(query: String, defaultCount: Int)

    /**
     * Not suspending and lists no exceptions.
     */
    fun licenceExpired()

    /**
     * Unlike search, it takes no count and lists no token or subscription failures.
     */
    suspend fun searchOffline(query: String)

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun loadNext(count: Int)

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun refresh()

    /**
     * Deleting, enabling or disabling an unknown id fails with TrackableLinkNotFoundException.
     */
    @Throws(TrackableLinkNotFoundException::class)
    suspend fun delete(id: String)

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun enableTrackableLink(id: String)

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun disableTrackableLink(id: String)

    suspend fun logout()
}
