/*
 * Declares the repository behind trackable link creation: creating, editing and fetching links,
 * finding flipbooks by hash, loading settings, checking link limits and session actions.
 * Suspending members carry NativeCoroutines for native wrappers. Several also list exception types
 * in Throws, and Kotlin/Native passes only those types to Swift and Objective-C callers as errors.
 */
package com.garrarix.library.feature.createTrackableLink.di

import com.garrarix.library.feature.createTrackableLink.models.LimitsExceededException
import com.garrarix.library.feature.createTrackableLink.models.TrackableLink
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkFlipbook
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkSettings
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import com.rickclephas.kmp.nativecoroutines.NativeCoroutines
import kotlinx.coroutines.flow.Flow

interface CreateTrackableLinkRepository {

    @NativeCoroutines
    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class,
    )
    /**
     * Create and edit declare the same five exception types, and they are the only members that
     * list LimitsExceededException.
     */
    suspend fun createTrackableLink(trackableLink: TrackableLink): String

    @NativeCoroutines
    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class,
    )
    suspend fun editTrackableLink(trackableLink: TrackableLink)

    @NativeCoroutines
    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
    )
    /**
     * The result can be null. Unlike create and edit, it declares neither LimitsExceededException
     * nor TrackableLinkNotFoundException.
     */
    suspend fun getTrackableLink(trackableLinkId: String): TrackableLink?

    @NativeCoroutines
    suspend fun deleteFlipbook(id: String)

    @NativeCoroutines
    suspend fun logout()

    @NativeCoroutines
    @Throws(
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
    )
    /**
     * Declares only the token and subscription exceptions as errors for native callers.
     */
    suspend fun refreshLinksAndSettings()

    @NativeCoroutines
    suspend fun getFlipbookByHash(flipbookHashId: String): TrackableLinkFlipbook?

    @NativeCoroutines
    suspend fun getSettings(): TrackableLinkSettings

    fun licenceExpired()

    /**
     * A String stream exposed as a property, without the NativeCoroutines annotation the
     * suspending members have.
     */
    val trackableLinkDeletedFlow: Flow<String>

    fun getSubscriptionUrl(): String

    @NativeCoroutines
    suspend fun isTrackableLinkExceeded(): Boolean
}
