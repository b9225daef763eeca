/*
 * Creates or edits a trackable link on the server and mirrors the result in local storage.
 * createTrackableLink turns the item's trigger settings into network trigger models and builds a
 * request that carries the flipbook hash when creating or the link id when editing. It then stores
 * the settings locally and calls an API client whose base URL comes from discovery. Returned link
 * info is stored, and the server's error code leads either to a token refresh and retry or to a
 * thrown exception. editTrackableLink follows the same path with edit set.
 */
package com.garrarix.library.repository.trackableLinks

import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.feature.createTrackableLink.models.LimitsExceededException
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkItem
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime

import dev.icerock.moko.network.generated.apis.TrackableLinkApi
import dev.icerock.moko.network.generated.apis.TrackableLinkApiImpl
import dev.icerock.moko.network.generated.models.CreateTrackableLinksRequest
import dev.icerock.moko.network.generated.models.CreateTrackableLinksRequestPublicationId
import dev.icerock.moko.network.generated.models.TrackableLinksTriggers
import dev.icerock.moko.network.generated.models.TrackableLinksTriggersAutoDisable
import dev.icerock.moko.network.generated.models.TrackableLinksTriggersOnView

import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

class CreateTrackableLinkDomainRepository(
    private val trackableLinkEntityRepository: TrackableLinkEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json
) {
    /**
     * A new client is built on every call, so each request, including a retry after a token
     * refresh, resolves the base URL through discovery again.
     */
    private suspend fun trackableLinkApi(): TrackableLinkApi {
        val baseUrl = discoveryDomainRepository.getBaseUrl(
            ServiceType.MOBILE_APP_API,
            SubsystemType.FB_ONLINE
        )
        return TrackableLinkApiImpl(baseUrl, httpClient, json)
    }

    /**
     * Reads from the local entity repository, where createTrackableLink upserts the settings of
     * every item it sends.
     */
    suspend fun getTrackableLinkSettings(): TrackableLinkSettings {
        return trackableLinkEntityRepository.getSettings()
    }

    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class
    )
    suspend fun editTrackableLink(trackableLinkItem: TrackableLinkItem): String {
        return createTrackableLink(trackableLinkItem, true)
    }

    @Throws(
        LimitsExceededException::class,
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class
    )
    /**
     * Returns the server id of the created or edited link. The edit flag chooses which API call is
     * made, which request fields are set and which not-found exception is thrown.
     */
    suspend fun createTrackableLink(
        trackableLinkItem: TrackableLinkItem,
        edit: Boolean = false
    ): String {
        val settings = trackableLinkItem.settings

        val triggers = TrackableLinksTriggers(
            onView = with(settings.onView) {
                TrackableLinksTriggersOnView(
                    enabled = this?.isEnabled ?: false,
                    amount = this?.amount
                )
            },
            onDownload = with(settings.onDownload) {
                TrackableLinksTriggersOnView(
                    enabled = this?.isEnabled ?: false,
                    amount = this?.amount
                )
            },
            autoDisable = with(settings.autoDisableUntil) {
                TrackableLinksTriggersAutoDisable(
                    enabled = this?.isEnabled ?: false,
                    until = this?.let {
                        DateTime.fromUnix(it.dateUnix)
                            .format(DateFormat.FORMAT2)
                    },
                    relativeUntil = this?.relativeUntil
                )
            },
            onNotOpenedUntil = with(settings.onNotOpenedUntil) {
                TrackableLinksTriggersAutoDisable(
                    enabled = this?.isEnabled ?: false,
                    until = this?.let {
                        DateTime.fromUnix(it.dateUnix)
                            .format(DateFormat.FORMAT2)
                    },
                    relativeUntil = this?.relativeUntil
                )
            }
        )
        // The access token is read while the request is built, so a retry that rebuilds the
        // request picks up a refreshed token. Editing passes only the link id, and creating passes
        // only the flipbook hash.
        val request = if (edit) {
            CreateTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                title = trackableLinkItem.name,
                id = trackableLinkItem.id,
                triggers = triggers
            )
        } else {
            CreateTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                title = trackableLinkItem.name,
                publicationId = CreateTrackableLinksRequestPublicationId(
                    hashId = trackableLinkItem.flipbookHash
                ),
                triggers = triggers
            )
        }

        // store the trigger settings
        trackableLinkEntityRepository.upsert(settings)
        // send the link to the server, then store the link returned in the answer
        val createTrackableLinkResponse = if (!edit) {
            // create new trackable link
            trackableLinkApi().createTrackableLink(request)
        } else {
            // update existed trackable link
            trackableLinkApi().editTrackableLink(request)
        }


        // Link info is stored before the error code is checked, so a response that carries both an
        // error and link info still updates local storage.
        createTrackableLinkResponse.linkInfo?.let {
            trackableLinkEntityRepository.upsert(listOf(it.toCommonModel()))
        }

        // An invalid token is refreshed and the request is sent again. Any code not listed here is
        // ignored and the method returns normally.
        createTrackableLinkResponse.error?.let {
            when (it) {
                INVALID_TOKEN -> {
                    tokenDomainRepository.updateToken()
                    // The recursive call rebuilds the request with the refreshed token, upserts
                    // the settings again and returns whatever the retried call returns or throws.
                    return createTrackableLink(trackableLinkItem, edit)
                }
                SUBSCRIPTION_EXPIRED -> throw SubscriptionExpiredException()
                LIMIT_EXCEEDED -> throw LimitsExceededException()
                // The same server code means different things in the two modes. When editing, the
                // link id is unknown; when creating, the target flipbook is reported missing.
                OBJECT_NOT_FOUND -> throw if (edit) TrackableLinkNotFoundException(name = trackableLinkItem.name) else FlipbookNotFoundException(null)
            }
        }

        // Returns an empty string when the response carries no link info.
        return createTrackableLinkResponse.linkInfo?.id ?: ""
    }

    /**
     * The server's error field is matched against these strings exactly, so a code that differs in
     * case or spelling falls through without effect.
     */
    companion object {
        private const val INVALID_TOKEN = "InvalidToken"
        private const val SUBSCRIPTION_EXPIRED = "SubscriptionExpired"
        private const val LIMIT_EXCEEDED = "LimitsExceeded"
        private const val OBJECT_NOT_FOUND = "ObjectNotFound"
    }
}
