/*
 * Builds a FlipbookFactory from the data layer by filling in two anonymous objects: a
 * FlipbookRepository adapter and the FlipbookViewModel.Strings message set. The repository object
 * reads the token and debug flag from key-value storage. It merges entity flows with the
 * per-flipbook entry of the domain state map into Flipbook and download-state models, and passes
 * commands such as download, update, delete and page saving on to the domain and entity
 * repositories. The strings object maps each message to a resource, and it picks one of two
 * deleted-flipbook texts depending on whether a name is given.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.MR
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookRepository
import com.garrarix.library.feature.viewedFlipbook.model.DownloadingFlipbookState
import com.garrarix.library.feature.viewedFlipbook.model.Flipbook
import com.garrarix.library.feature.viewedFlipbook.presentation.FlipbookViewModel
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.flipbooks.models.toUIFlipbookModel
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Each call builds new anonymous objects, so one factory's token snapshot is never shared with
 * another's.
 */
fun createFlipbookFactory(
    flipbookDomainRepository: FlipbookDomainRepository,
    flipbooksEntityRepository: FlipbooksEntityRepository,
    flipbookFunctionalityAvailabilityEntityRepository: FlipbookFunctionalityAvailabilityEntityRepository,
    flipbookCurrentPageEntityRepository: FlipbookCurrentPageEntityRepository,
    flipbooksDomainRepository: FlipbooksDomainRepository,
    userDomainRepository: UserDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    keyValueStorage: KeyValueStorage,
): FlipbookFactory {
    return FlipbookFactory(
        repository = object : FlipbookRepository {
            // The token is read once, when the object is created. A later change in storage is not
            // seen by accessToken, and a null token becomes an empty string.
            private val storedToken = keyValueStorage.token ?: ""
            override val accessToken: String
                get() = storedToken
            // Unlike the token, this is read from storage on every access, and null is treated as
            // false.
            override val isDebugMode: Boolean
                get() = keyValueStorage.debugMode ?: false

            // Nothing is emitted until all three sources have produced a value. Because of
            // filterNotNull, a missing entity row or availability row holds the flow back, and it
            // does not emit null. An absent state entry counts as not updating, and
            // distinctUntilChanged passes only real flips of that flag. updateLastOpenedTime runs
            // inside the transform, so it is called again on every combined emission, whichever
            // source changed.
            override fun getFlipbookFlow(flipbookId: String): Flow<Flipbook> {
                return combine(
                    flipbooksEntityRepository
                        .getFlowById(flipbookId)
                        .filterNotNull(),
                    flipbookFunctionalityAvailabilityEntityRepository
                        .getFlow(flipbookId)
                        .filterNotNull(),
                    flipbookDomainRepository
                        .flipbooksState
                        .map { stateMap -> (stateMap[flipbookId]?.isUpdating ?: false) }
                        .distinctUntilChanged(),
                ) { flipbookEntity, flipbookAvailabilityEntity, isUpdatingFlipbook ->
                    flipbooksDomainRepository.updateLastOpenedTime(flipbookId)
                    // The page count excludes the numeration offset, so 120 total pages with an
                    // offset of 4 gives 116. totalPages and hashId must be non-null here, or !!
                    // throws and ends the collecting flow.
                    Flipbook(
                        totalPages = flipbookEntity.totalPages!! - flipbookEntity.numerationOffset,
                        name = flipbookEntity.name.orEmpty(),
                        hashId = flipbookEntity.hashId!!,
                        searchEnabled = flipbookAvailabilityEntity.searchEnabled,
                        tocEnabled = flipbookAvailabilityEntity.tocEnabled,
                        thumbnailsEnabled = flipbookAvailabilityEntity.thumbnailsEnabled,
                        indexHtmlUrl = flipbookDomainRepository.getIndexHtmlUrl(flipbookId),
                        isUpdating = isUpdatingFlipbook,
                    )
                }
            }

            // This stores one current page per flipbook, and the upsert replaces any page saved
            // earlier for the same id.
            override suspend fun updateCurrentPage(pageId: String, flipbookId: String) {
                flipbookCurrentPageEntityRepository.upsert(
                    flipbookId = flipbookId,
                    pageId = pageId,
                )
            }

            // A retry goes through flipbooksDomainRepository, not the FlipbookDomainRepository
            // used by updateFlipbook.
            override suspend fun retryDownloading(flipbookId: String) {
                flipbooksDomainRepository.downloadFlipbook(flipbookId = flipbookId)
            }

            // Progress is a fraction in 0..1, exposed as a whole percentage.
            override fun getFlipbookDownloadingProgressFlow(flipbookId: String): Flow<Int> =
                flipbookDomainRepository
                    .flipbooksState
                    .map { stateMap ->
                        stateMap[flipbookId]
                            ?.progress
                    }
                    .filterNotNull()
                    .flatMapLatest { it }
                    .map { (it * 100).toInt() }

            // Unlike the progress flow, this does not filter nulls. It emits null while the state
            // map has no entry for the id, so the consumer sees the state disappear.
            override fun getFlipbookDownloadingStateFlow(flipbookId: String): Flow<DownloadingFlipbookState?> =
                flipbookDomainRepository
                    .flipbooksState
                    .map { stateMap ->
                        stateMap[flipbookId]?.toUIFlipbookModel()
                    }

            // This only passes on the domain result. A true value is what leads callers to
            // updateFlipbook.
            override suspend fun checkFlipbookUpdates(flipbookId: String): Boolean =
                flipbookDomainRepository.checkFlipbookUpdates(flipbookId)

            override suspend fun updateFlipbook(flipbookId: String) {
                // The state entry is cleared first, so the new download starts without the
                // previous progress or error. checkForUpdates is false because the update has
                // already been decided at this point.
                flipbookDomainRepository.removeFlipbookState(flipbookId = flipbookId)
                flipbookDomainRepository.downloadFlipbook(flipbookId, checkForUpdates = false)
            }

            override suspend fun deleteFlipbook(flipbookId: String) {
                // `deletedOnRemote` is true here, so the entity row and state go along with the files.
                flipbookDomainRepository.deleteFlipbook(
                    flipbookId = flipbookId,
                    deletedOnRemote = true,
                )
            }

            // This goes to flipbooksDomainRepository, the same object that handles retries and
            // last-opened times.
            override suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String) {
                flipbooksDomainRepository.markFlipbookDownloadingErrorAsHandled(flipbookId)
            }

            // This returns the result of getIndexHtmlUrl, the same value put into
            // Flipbook.indexHtmlUrl.
            override suspend fun getIndexHtml(flipbookId: String): String =
                flipbookDomainRepository.getIndexHtmlUrl(flipbookId)

            // This is read through on each access, not cached like the token.
            override val subscriptionUrl: String
                get() = siteUrlsDomainRepository.subscriptionUrl
            // A null plan becomes an empty string.
            override val currentUserPlan: String
                get() = userDomainRepository.currentUserPlan.orEmpty()
        },
        strings = object : FlipbookViewModel.Strings {
            // Each getter builds a new resource-backed StringDesc on every access. The text is
            // resolved only when the platform displays it.
            override val noInternetConnectionErrorTitle: StringDesc
                get() = MR.strings.common_noInternetConnection_title.desc()

            override val serverErrorTitle: StringDesc
                get() = MR.strings.common_serverError_title.desc()

            override val cannotDownloadFlipbookConnectionError: StringDesc
                get() = MR.strings.flipbook_attemptToDownloadFailedAlert_internet.desc()

            override val cannotDownloadFlipbookServerError: StringDesc
                get() = MR.strings.flipbook_attemptToDownloadFailedAlert_server.desc()

            override val flipbookUpdatingConnectionErrorTitle: StringDesc
                get() = MR.strings.flipbook_updateConnectionError_title.desc()

            override val flipbookUpdatingConnectionErrorText: StringDesc
                get() = MR.strings.flipbook_updateConnectionError_text.desc()

            override val flipbookUpdatingServerErrorTitle: StringDesc
                get() = MR.strings.flipbook_updateServerError_title.desc()

            override val flipbookUpdatingServerErrorText: StringDesc
                get() = MR.strings.flipbook_updateServerError_text.desc()

            // The link-creation error borrows the trackable-link resource about replicating a link
            // without a connection.
            override val creatingLinkErrorMessage: StringDesc
                get() = MR.strings.trackableLink_cannotReplicateLinkWithoutConnection_text.desc()

            // The limit-exceeded title and text reuse the upgrade action popup strings.
            override val limitsExceedErrorTitle: StringDesc
                get() = MR.strings.actionPopup_upgrade_title.desc()

            override val limitsExceedErrorText: StringDesc
                get() = MR.strings.actionPopup_upgrade_text.desc()

            override val upgradePlanButton: StringDesc
                get() = MR.strings.profile_quote_upgrade_info_button_text.desc()

            // An empty name selects the no-name resource, while a name such as "Report" is passed
            // as the format argument of the named variant. A blank name made of spaces counts as
            // non-empty, so it takes the formatted branch.
            override fun deletedFlipbookText(name: String): StringDesc {
                return if (name.isNotEmpty())
                    MR.strings.flipbooks_deletedFlipbook_text.format(name)
                else
                    MR.strings.flipbooks_deletedFlipbook_noName_text.desc()
            }

            // This title is a single fixed resource, used in both the named and the unnamed case.
            override val deletedFlipbookTitle: StringDesc
                get() = MR.strings.flipbooks_deletedFlipbook_title.desc()
        },
    )
}
