/*
 * Implements CreateTrackableLinkRepository by forwarding each call to one injected repository or
 * storage. Where needed, it converts between domain models and feature models with toCommonModel
 * and toUICreateModel. Apart from the deletion flow it derives once at construction, it keeps no
 * state of its own. Link lookup tries three sources in a fixed order. The limit check asks for a
 * profile load before it reads the profile flow.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkRepository
import com.garrarix.library.feature.createTrackableLink.models.LimitsExceededException
import com.garrarix.library.feature.createTrackableLink.models.TrackableLink
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkFlipbook
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkSettings
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.trackableLinks.CreateTrackableLinkDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toUICreateModel
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class CreateTrackableLinkRepositoryImpl(
    private val trackableLinksDomainRepository: TrackableLinksDomainRepository,
    private val createTrackableLinkDomainRepository: CreateTrackableLinkDomainRepository,
    private val trackableLinkEntityRepository: TrackableLinkEntityRepository,
    private val trackableLinkAnalyticsDomainRepository: TrackableLinkAnalyticsDomainRepository,

    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val userDomainRepository: UserDomainRepository,
    private val flipbookDomainRepository: FlipbookDomainRepository,
    private val logoutDomainRepository: LogoutDomainRepository,
    private val siteUrlsDomainRepository: SiteUrlsDomainRepository,
    private val keyValueStorage: KeyValueStorage
) : CreateTrackableLinkRepository {

    /**
     * filterNotNull drops null emissions, so collectors only ever receive actual deleted-link ids.
     * The flow is built once, and each collector subscribes to the upstream domain flow.
     */
    override val trackableLinkDeletedFlow: Flow<String> =
        trackableLinksDomainRepository.trackableLinkDeletedFlow.filterNotNull()

    override suspend fun getSettings(): TrackableLinkSettings {
        return createTrackableLinkDomainRepository.getTrackableLinkSettings().toUICreateModel()
    }

    // Local cache first, then the current search results, then the server.
    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class
    )
    /**
     * The first two sources yield a common model, which toUICreateModel converts.
     * loadOneTrackableLink runs only when both miss, and its result is returned as is.
     * searchResult.value is a snapshot, so a search still in progress is not awaited. With
     * duplicate ids, find takes the first match.
     */
    override suspend fun getTrackableLink(trackableLinkId: String): TrackableLink? {
        return (trackableLinkEntityRepository.getTrackableLink(trackableLinkId)?.toCommonModel()
            ?: trackableLinksDomainRepository
                .searchResult
                .value
                .find { link ->
                    link.id == trackableLinkId
                })
            ?.toUICreateModel()
        ?: trackableLinkAnalyticsDomainRepository.loadOneTrackableLink(trackableLinkId)
    }

    /**
     * Only the local entity store is consulted, so an unknown hash returns null with no server
     * call. A missing name becomes "", and the cover path is built by the same concatenation as in
     * the share model.
     */
    override suspend fun getFlipbookByHash(flipbookHashId: String): TrackableLinkFlipbook? {
        return flipbooksEntityRepository.getByHashId(flipbookHashId)?.let {
            TrackableLinkFlipbook(
                it.name.orEmpty(),
                it.id,
                it.contentRoot.orEmpty() + "cover400.jpg",
                flipbookHashId
            )
        }
    }

    override suspend fun isTrackableLinkExceeded(): Boolean {
        // The profile load is awaited before the flow is read, so first() sees whatever the load
        // left in the flow, not an older value.
        userDomainRepository.loadProfile()
        // Reaching the limit counts as exceeded: total 10 with limit 10 gives true, 9 gives false.
        // A null profile gives false, so creation is not blocked.
        return userDomainRepository.userProfileFlow.first()?.let { user ->
            user.trackableLinkTotalCount >= user.trackableLinkLimit
        } ?: false
    }

    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class
    )
    /**
     * The link is converted to the common model, and the string from the domain repository is
     * returned unchanged.
     */
    override suspend fun createTrackableLink(trackableLink: TrackableLink): String {
        return createTrackableLinkDomainRepository.createTrackableLink(trackableLink.toCommonModel())
    }

    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class
    )
    override suspend fun editTrackableLink(trackableLink: TrackableLink) {
        createTrackableLinkDomainRepository.editTrackableLink(trackableLink.toCommonModel())
    }

    override suspend fun deleteFlipbook(id: String) {
        // Always passes true as the second argument.
        flipbookDomainRepository.deleteFlipbook(id, true)
    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    override suspend fun refreshLinksAndSettings() {
        // Only the trackable links repository is refreshed here; settings are re-read by
        // getSettings on its next call.
        trackableLinksDomainRepository.refresh()
    }

    override suspend fun logout() {
        // Always passes false as the argument.
        logoutDomainRepository.logout(false)
    }

    override fun getSubscriptionUrl(): String {
        // Read on every call and not cached here.
        return siteUrlsDomainRepository.subscriptionUrl
    }

    override fun licenceExpired() {
        // Only writes the flag to key-value storage; no logout or server call happens here.
        keyValueStorage.isSubscriptionExpired = true
    }
}
