/*
 * Builds a TrackableLinksFactory by wrapping the domain repositories in three anonymous repository
 * objects and one set of localized strings. Each repository member forwards to a domain call.
 * Flows are mapped to UI models on the way out, and sorting values are mapped to common models on
 * the way in. The list, sorting and details objects capture the same domain repositories, so an
 * enable, delete or refresh made through one acts on the same source the others read. Texts are
 * moko-resources descriptors, resolved to strings only where they are shown.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.MR
import com.garrarix.library.feature.trackableLinks.di.TrackableLinkDetailsRepository
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksRepository
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksSortingRepository
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.flipbooks.models.toUITrackableLinkModel
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.toUIModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toUIModel
import com.garrarix.library.repository.user.UserDomainRepository

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each call creates new anonymous objects that close over these parameters; nothing is copied, so
 * factories built from the same repository instances share their state.
 */
fun createTrackableLinksFactory(
    trackableLinksDomainRepository: TrackableLinksDomainRepository,
    trackableLinkAnalyticsDomainRepository: TrackableLinkAnalyticsDomainRepository,
    flipbooksDomainRepository: FlipbooksDomainRepository,
    userDomainRepository: UserDomainRepository,
    logoutDomainRepository: LogoutDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    keyValueStorage: KeyValueStorage
): TrackableLinksFactory =
    TrackableLinksFactory(
        object : TrackableLinksRepository {
            // This property has an initializer, so the mapped flow is built once, when the object
            // is created; sorting below uses a getter, so each read builds a fresh mapped flow
            // over the same source.
            override val trackableLinks =
                trackableLinksDomainRepository.trackableLinks.map { it.toUIModel() }

            override val sorting: Flow<TrackableLinksSorting>
                get() = trackableLinksDomainRepository.trackableLinksSorting.map { it.toUIModel() }

            // Read through on every access; no value is cached here.
            override val isUnderMaintenance
                get() = userDomainRepository.isServerUnderMaintenance

            // Expression bodies infer their return types from the domain calls, so a change to a
            // domain signature changes this override's type as well.
            override suspend fun loadNext(count: Int) =
                trackableLinksDomainRepository.loadNext(count)

            override suspend fun refresh() = trackableLinksDomainRepository.refresh()

            // Only the online search receives defaultCount; searchOffline gets the query alone.
            override suspend fun search(query: String, defaultCount: Int) =
                trackableLinksDomainRepository.search(query, defaultCount)

            override suspend fun searchOffline(query: String) =
                trackableLinksDomainRepository.searchOffline(query)

            override suspend fun enableTrackableLink(id: String) =
                trackableLinksDomainRepository.enableTrackableLink(id)

            override suspend fun disableTrackableLink(id: String) =
                trackableLinksDomainRepository.disableTrackableLink(id)

            // Forwards to deleteTrackableLink, the same call the details object's
            // deleteTrackableLink makes, so deleting from the list or from details takes one path.
            override suspend fun delete(id: String) =
                trackableLinksDomainRepository.deleteTrackableLink(id)

            // Logs out locally only (isPushAlreadyDisabled = true). The sorting and details objects make the
            // same call, so a change here should be mirrored there.
            override suspend fun logout() = logoutDomainRepository.logout(isPushAlreadyDisabled = true)

            // Read from siteUrlsDomainRepository on each access, the same source the details
            // object uses.
            override val subscriptionUrl: String
                get() = siteUrlsDomainRepository.subscriptionUrl

            // Only sets the expired flag in keyValueStorage; it neither logs out nor clears the
            // flag, and nothing in this factory resets it to false.
            override fun licenceExpired() {
                keyValueStorage.isSubscriptionExpired = true
            }
        },
        object : TrackableLinksSortingRepository {
            // Uses the same source and the same toUIModel mapping as the list object's sorting, so
            // both emit matching values.
            override val sorting
                get() = trackableLinksDomainRepository.trackableLinksSorting.map { it.toUIModel() }

            // The UI sorting is converted with toCommonModel before it is stored, the reverse of
            // the toUIModel mapping used when reading.
            override suspend fun updateSortingSetting(sorting: TrackableLinksSorting) =
                trackableLinksDomainRepository.updateSortingSetting(sorting.toCommonModel())

            // Same conversion as the online update; only the domain method differs.
            override suspend fun updateSortingSettingOffline(sorting: TrackableLinksSorting) =
                trackableLinksDomainRepository.updateSortingSettingOffline(sorting.toCommonModel())

            override suspend fun logout() = logoutDomainRepository.logout(isPushAlreadyDisabled = true)

            // Same flag write as the list object's licenceExpired; keep the two in step.
            override fun licenceExpired() {
                keyValueStorage.isSubscriptionExpired = true
            }
        },
        object: TrackableLinkDetailsRepository {
            override val isUnderMaintenance
                get() = userDomainRepository.isServerUnderMaintenance

            // The source may emit null; the safe call passes null through instead of throwing, so
            // collectors must handle a missing statistics entry.
            override fun getTrackableLinkStatisticsFlow(id: String) =
                trackableLinkAnalyticsDomainRepository.getTrackableLinkStatisticsFlow(id)
                    .map { it?.toUIModel() }

            // As with statistics, a null link emission stays null after mapping.
            override fun getTrackableLinkFlow(id: String) =
                trackableLinkAnalyticsDomainRepository.getTrackableLinkFlow(id)
                    .map { it?.toUIModel("") }

            // Loads go to the analytics repository, while the enable, disable and delete calls
            // below go to trackableLinksDomainRepository, the one the list object also uses.
            override suspend fun loadTrackableLink(id: String) =
                trackableLinkAnalyticsDomainRepository.loadTrackableLink(id)

            // Needs both the link id and its publication id; the pair is forwarded unchanged.
            override suspend fun loadTrackableLinkAnalytics(id: String, publicationId: String) =
                trackableLinkAnalyticsDomainRepository.loadTrackableLinkAnalytics(id, publicationId)

            // Same domain call as the list object's enableTrackableLink, so both screens share one
            // toggle path.
            override suspend fun enableTrackableLink(id: String) =
                trackableLinksDomainRepository.enableTrackableLink(id)

            override suspend fun disableTrackableLink(id: String) =
                trackableLinksDomainRepository.disableTrackableLink(id)

            // Deletes on the server side, unlike notifyTrackableLinkDeleted below, which only
            // calls notifyLinkDeleted.
            override suspend fun deleteTrackableLink(id: String) =
                trackableLinksDomainRepository.deleteTrackableLink(id)

            // Forwards to markStatisticsAsViewed on the analytics repository, which also serves
            // the statistics flow above.
            override suspend fun markStatisticsAsViewed(id: String) =
                trackableLinkAnalyticsDomainRepository.markStatisticsAsViewed(id)

            // Calls the same refresh as the list object's refresh, so a refresh from details uses
            // the list's own refresh path.
            override suspend fun refreshTrackableLinkList() =
                trackableLinksDomainRepository.refresh()

            // Only checks availability; downloading is a separate call.
            override suspend fun checkFlipbookAvailable(flipbookId: String) =
                flipbooksDomainRepository.checkFlipbookAvailable(flipbookId)

            // Every emission of the download flow is mapped, so its collectors still see each one.
            override suspend fun downloadFlipbook(flipbookId: String) =
                flipbooksDomainRepository.downloadFlipbook(flipbookId)
                    .map { it.toUITrackableLinkModel() }

            // The flipbook is gone on the server (deletedOnRemote = true).
            override suspend fun deleteFlipbook(flipbookId: String) =
                flipbooksDomainRepository.delete(flipbookId, deletedOnRemote = true)

            // Forwards to the flipbooks repository, the same one that serves downloadFlipbook.
            override suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String) =
                flipbooksDomainRepository.markFlipbookDownloadingErrorAsHandled(flipbookId)

            // Same local-only logout as the list and sorting objects.
            override suspend fun logout() =
                logoutDomainRepository.logout(isPushAlreadyDisabled = true)

            // Not suspending, unlike the delete calls, so it can be called outside a coroutine.
            override fun notifyTrackableLinkDeleted(trackableLinkId: String) =
                trackableLinksDomainRepository.notifyLinkDeleted(trackableLinkId)

            // Also not suspending, so a download can be cancelled without starting a coroutine.
            override fun cancelFlipbookDownloading(flipbookId: String) =
                flipbooksDomainRepository.cancelFlipbookDownloading(flipbookId)

            // orEmpty turns a null plan into an empty string, so this property never returns null.
            override val currentUserPlan: String
                get() = userDomainRepository.currentUserPlan.orEmpty()

            // Same source as the list object's subscriptionUrl.
            override val subscriptionUrl: String
                get() = siteUrlsDomainRepository.subscriptionUrl
        },
        object :
            TrackableLinksFactory.Strings {
            // The first four texts have initializers, so each descriptor is created once; the
            // later ones use getters and create a new descriptor on each read for the same
            // resource.
            override val connectionErrorTitle =
                MR.strings.trackableLink_noInternetConnectionError_title.desc()
            override val connectionErrorText =
                MR.strings.trackableLink_noInternetConnectionError_text.desc()
            override val serverErrorTitle = MR.strings.trackableLink_serverError_title.desc()
            override val serverErrorText = MR.strings.trackableLink_serverError_text.desc()
            override val connectionErrorPopupTitle
                get() = MR.strings.common_noInternetConnectionErrorPopup_title.desc()
            override val connectionErrorPopupText
                get() = MR.strings.common_noInternetConnectionErrorPopup_text.desc()
            override val serverErrorPopupTitle
                get() = MR.strings.common_serverErrorPopup_title.desc()
            override val serverErrorPopupText
                get() = MR.strings.common_serverErrorPopup_text.desc()
            override val connectionErrorLoadNextText
                get() = MR.strings.trackableLink_loadNextConnectionError_text.desc()
            override val serverErrorLoadNextText
                get() = MR.strings.trackableLink_loadNextServerError_text.desc()
            override val searchServerErrorText
                get() = MR.strings.flipbooks_searchServerError_text.desc()
            override val deletedToastText
                get() = MR.strings.trackableLink_toast_deleted_text.desc()
            override val deletingErrorErrorPopupText
                get() = MR.strings.trackableLink_deletingLinkConnectionError_text.desc()
            override val enableInternetConnectionErrorText
                get() = MR.strings.trackableLink_enableInternetConnectionError_text.desc()
            override val disableInternetConnectionErrorText
                get() = MR.strings.trackableLink_disableInternetConnectionError_text.desc()
            override val enabledToastText
                get() = MR.strings.trackableLink_details_toast_enabled.desc()
            override val disabledToastText
                get() = MR.strings.trackableLink_details_toast_disabled.desc()
            // Reuses the resource behind serverErrorTitle, so changing that resource changes both
            // titles.
            override val searchServerErrorTitle
                get() = MR.strings.trackableLink_serverError_title.desc()
            override val smallerPlanTitle
                get() = MR.strings.trackableLink_details_lowPlan_title.desc()
            override val smallerPlanText
                get() = MR.strings.trackableLink_details_lowPlan_text.desc()
            override val smallerPlanButtonText
                get() = MR.strings.trackableLink_details_lowPlan_upgrade.desc()
            override val detailsServerErrorText
                get() = MR.strings.trackableLinksDetail_serverError_text.desc()
            override val statisticServerErrorText
                get() = MR.strings.trackableLinksDetail_statisticServerError_text.desc()
            override val unsupportedStaticVersionText
                get() = MR.strings.flipbooks_unsupportedStaticVersion.desc()
            override val cantOpenFlipbookTitle
                get() = MR.strings.flipbooks_cannotOpenFlipbook_title.desc()
            // The limit-exceeded popup takes its title and text from the actionPopup_upgrade
            // resources.
            override val limitsExceedErrorTitle
                get() = MR.strings.actionPopup_upgrade_title.desc()
            override val limitsExceedErrorText
                get() = MR.strings.actionPopup_upgrade_text.desc()
            override val upgradePlanButton
                get() = MR.strings.profile_quote_upgrade_info_button_text.desc()
            override val attemptToOpenFailedAlertInternet
                get() = MR.strings.flipbooks_attemptToOpenFailedAlert_internet.desc()
            override val attemptToOpenFailedAlertServer
                get() = MR.strings.flipbooks_attemptToOpenFailedAlert_server.desc()
            override val attemptToUpdateFailedAlertInternet
                get() = MR.strings.flipbook_updateConnectionError_text.desc()
            override val attemptToUpdateFailedAlertServer
                get() = MR.strings.flipbook_updateServerError_text.desc()
            override val deletedLinkTitle
                get() = MR.strings.trackableLink_deletedLink_title.desc()
            // A non-empty name is formatted into the text, and an empty name picks the no-name
            // resource. For example, "Promo" gives the formatted text with "Promo", while "" gives
            // the no-name variant. A name of spaces counts as non-empty and is formatted.
            override fun deletedLinkText(name: String): StringDesc =
                if (name.isNotEmpty()) MR.strings.trackableLink_deletedLink_text.format(name)
                else MR.strings.trackableLink_deletedLink_noName_text.desc()
            override val deletedFlipbookTitle
                get() = MR.strings.flipbooks_deletedFlipbook_title.desc()
            // Same rule as deletedLinkText: only an empty name selects the flipbook no-name
            // resource.
            override fun deletedFlipbookText(name: String): StringDesc =
                if (name.isNotEmpty()) MR.strings.flipbooks_deletedFlipbook_text.format(name)
                else MR.strings.flipbooks_deletedFlipbook_noName_text.desc()
            // Arguments go to the format in the order total, then newViews. For example,
            // totalViews(120, 5) passes 120 as the first value and 5 as the second.
            override fun totalViews(total: Int, newViews: Int) =
                MR.strings.trackableLinksDetail_viewsCountWithNew_text.format(total, newViews)
        }
    )
