/*
 * Declares the operations behind a single trackable link's detail view model: loading the link and
 * its analytics, reading both back as flows, enabling, disabling or deleting the link, and
 * downloading, cancelling or deleting its flipbook. The load calls return nothing, so callers read
 * the link and its statistics through the id-keyed flows.
 */
package com.garrarix.library.feature.trackableLinks.di

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.DownloadingFlipbookState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkStatistics
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException

import kotlinx.coroutines.flow.Flow

interface TrackableLinkDetailsRepository {
    val isUnderMaintenance: Flow<Boolean>

    val subscriptionUrl: String

    val currentUserPlan: String

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class,
    )
    /**
     * Unlike loadTrackableLinkAnalytics, this call can also fail with
     * TrackableLinkNotFoundException.
     */
    suspend fun loadTrackableLink(id: String)

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun refreshTrackableLinkList()

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
    )
    /**
     * Needs both the link id and its publicationId.
     */
    suspend fun loadTrackableLinkAnalytics(id: String, publicationId: String)

    /**
     * The flow carries a nullable TrackableLink, so collectors must handle a null emission.
     */
    fun getTrackableLinkFlow(id: String) : Flow<TrackableLink?>

    suspend fun markStatisticsAsViewed(id: String)

    fun getTrackableLinkStatisticsFlow(id: String): Flow<TrackableLinkStatistics?>

    /**
     * The suspend call returns a Flow of DownloadingFlipbookState, so the caller follows the
     * download's stages by collecting it.
     */
    suspend fun downloadFlipbook(flipbookId: String): Flow<DownloadingFlipbookState>

    suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String)

    suspend fun checkFlipbookAvailable(flipbookId: String): Boolean

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun enableTrackableLink(id: String)

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun disableTrackableLink(id: String)

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun deleteTrackableLink(id: String)

    /**
     * Not suspending, unlike the other per-link methods.
     */
    fun notifyTrackableLinkDeleted(trackableLinkId: String)

    fun cancelFlipbookDownloading(flipbookId: String)

    suspend fun deleteFlipbook(flipbookId: String)

    suspend fun logout()
}
