/*
 * Builds a FlipbooksFactory by adapting several domain repositories and a key-value store to the
 * FlipbooksRepository interface, and by supplying the resource texts that FlipbooksViewModel
 * shows. Most repository members delegate directly. Flows are mapped to UI models, flags left
 * unset in storage read as false, and missing names or URLs become empty strings. The key-value
 * storage is state shared across calls: subscriptionExpired, saveDebugUrl and enableDebugMode
 * write values that isLicenceExpired, debugUrl and isDebugMode read back on their next access.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.MR
import com.garrarix.library.feature.flipbooks.di.FlipbooksFactory
import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import com.garrarix.library.feature.folders.models.Folder
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.flipbooks.models.toUIFlipbooksModel
import com.garrarix.library.repository.flipbooks.models.toUIModel
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.repository.folders.models.toUIModel
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Takes every dependency explicitly, so the caller decides which repository and storage instances
 * the flipbooks feature shares with the rest of the app.
 */
fun createFlipbooksFactory(
    flipbooksDomainRepository: FlipbooksDomainRepository,
    foldersDomainRepository: FoldersDomainRepository,
    userDomainRepository: UserDomainRepository,
    logoutDomainRepository: LogoutDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    keyValueStorage: KeyValueStorage,
) = FlipbooksFactory(
    repository = object : FlipbooksRepository {
        // Stored property: the mapped flow is built once, when the factory is created. Each
        // emission is converted on Dispatchers.Default through withContext, so the conversion does
        // not run on the collector's dispatcher. A null emission stays null.
        override val flipbooks: Flow<FlipbooksState.FlipbooksData?> =
            flipbooksDomainRepository.flipbooks.map {
                withContext(Dispatchers.Default) {
                    it?.toUIModel()
                }
            }
        // Getter: each access builds a new mapped flow, and the conversion runs on the collector's
        // own context, unlike flipbooks above.
        override val searchResult: Flow<FlipbooksState.SearchData?>
            get() = flipbooksDomainRepository.searchResult.map {
                it?.toUIModel()
            }
        override val currentFolder: Flow<Folder?>
            get() = foldersDomainRepository.currentFolder.map {
                // The current folder is always the selected one.
                it?.toUIModel(selected = true)
            }
        // Passes the domain flow through unchanged, with no mapping.
        override val isUnderMaintenance: Flow<Boolean>
            get() = userDomainRepository.isServerUnderMaintenance
        // Reads storage on every access. A value that was never stored (null) counts as not
        // expired, and a call to subscriptionExpired shows up on the next read.
        override val isLicenceExpired: Boolean
            get() = keyValueStorage.isSubscriptionExpired ?: false
        // Returns a snapshot of the current appInBackground value, not a stream, so callers must
        // read it again to see changes.
        override val isAppInBackground: Boolean
            get() = flipbooksDomainRepository.appInBackground.value
        // Passes null as the first argument of the domain loadNext and forwards only count.
        override suspend fun loadNext(count: Int) =
            flipbooksDomainRepository.loadNext(null, count = count)
        override suspend fun loadFlipbooks(count: Int) =
            flipbooksDomainRepository.loadFlipbooks(count = count)
        override suspend fun searchFlipbooks(isSearchSavedFlipbooks: Boolean, query: String) =
            flipbooksDomainRepository.searchFlipbooks(
                isSearchSaved = isSearchSavedFlipbooks,
                query = query
            )
        // A null query is forwarded unchanged.
        override suspend fun refresh(query: String?) = flipbooksDomainRepository.refresh(query)
        override suspend fun delete(flipbookId: String, deletedOnRemote: Boolean) =
            flipbooksDomainRepository.delete(
                flipbookId = flipbookId,
                deletedOnRemote = deletedOnRemote
            )
        override suspend fun loadFolders() =
            flipbooksDomainRepository.loadFolders()
        // Goes through foldersDomainRepository rather than flipbooksDomainRepository, selecting
        // FolderType.Home.
        override suspend fun goHomeFolder() =
            foldersDomainRepository.selectFolder(FolderType.Home)
        override suspend fun checkFlipbookAvailable(flipbookId: String) =
            flipbooksDomainRepository.checkFlipbookAvailable(flipbookId)
        // Download progress is mapped per emission.
        override suspend fun downloadFlipbook(flipbookId: String, checkForUpdates: Boolean) =
            flipbooksDomainRepository.downloadFlipbook(
                flipbookId = flipbookId,
                checkForUpdates = checkForUpdates
            ).map { it.toUIFlipbooksModel() }
        // Not suspending, unlike downloadFlipbook, so it can be called from non-coroutine code.
        override fun cancelFlipbookDownloading(
            flipbookId: String,
            removeState: Boolean
        ) = flipbooksDomainRepository.cancelFlipbookDownloading(
            flipbookId = flipbookId,
            removeState = removeState
        )
        // Only ever sets the flag to true; nothing in this adapter sets it back to false.
        override fun subscriptionExpired() {
            keyValueStorage.isSubscriptionExpired = true
        }
        override suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String) =
            flipbooksDomainRepository.markFlipbookDownloadingErrorAsHandled(flipbookId)
        // Always reports push as not yet disabled to the logout flow.
        override suspend fun logout() {
            logoutDomainRepository.logout(
                isPushAlreadyDisabled = false
            )
        }
        // A null name becomes "", which is the case deletedFlipbookText answers with its no-name
        // text.
        override suspend fun getSavedFlipbookName(flipbookId: String): String =
            flipbooksDomainRepository.getSavedFlipbookName(
                flipbookId = flipbookId
            ).orEmpty()

        override val subscriptionUrl: String
            get() = siteUrlsDomainRepository.subscriptionUrl

        // Returns "" when no debug URL is stored.
        override val debugUrl: String
            get() = keyValueStorage.debugUrl.orEmpty()

        // Stores the URL as given, with no validation; debugUrl returns it on its next read.
        override fun saveDebugUrl(url: String) {
            keyValueStorage.debugUrl = url
        }

        // Unset counts as false. enableDebugMode is the only writer here, and it only ever writes
        // true.
        override val isDebugMode: Boolean
            get() = keyValueStorage.debugMode ?: false

        override fun enableDebugMode() {
            keyValueStorage.debugMode = true
        }
    },

    strings = object : FlipbooksViewModel.Strings {
        // The first four texts are vals with initializers, so they resolve once when the object is
        // created. The later ones use getters and build a new StringDesc on each access.
        override val connectionErrorTitle: StringDesc =
            MR.strings.flipbooks_noInternetConnectionError_title.desc()

        override val connectionErrorText: StringDesc =
            MR.strings.flipbooks_noInternetConnectionError_text.desc()

        override val serverErrorTitle: StringDesc =
            MR.strings.flipbooks_error_title.desc()

        override val serverErrorText: StringDesc =
            MR.strings.flipbooks_serverError_text.desc()

        // Picks the template by name: "Report" gives the deleted-flipbook text formatted with
        // "Report", while "" gives the separate no-name text.
        override fun deletedFlipbookText(name: String): StringDesc =
            if (name.isNotEmpty())
                MR.strings.flipbooks_deletedFlipbook_text.format(name)
            else
                MR.strings.flipbooks_deletedFlipbook_noName_text.desc()

        override val connectionErrorPopupTitle: StringDesc
            get() = MR.strings.common_noInternetConnectionErrorPopup_title.desc()

        override val connectionErrorPopupText: StringDesc
            get() = MR.strings.common_noInternetConnectionErrorPopup_text.desc()

        override val serverErrorPopupTitle: StringDesc
            get() = MR.strings.common_serverErrorPopup_title.desc()

        override val serverErrorPopupText: StringDesc
            get() = MR.strings.common_serverErrorPopup_text.desc()

        override val connectionErrorLoadNextText: StringDesc
            get() = MR.strings.flipbooks_loadNextConnectionError_text.desc()

        override val serverErrorLoadNextText: StringDesc
            get() = MR.strings.flipbooks_loadNextServerError_text.desc()

        override val searchServerErrorText: StringDesc
            get() = MR.strings.flipbooks_searchServerError_text.desc()

        override val unsupportedStaticVersionText: StringDesc
            get() = MR.strings.flipbooks_unsupportedStaticVersion.desc()

        override val cantOpenFlipbookTitle: StringDesc
            get() = MR.strings.flipbooks_cannotOpenFlipbook_title.desc()

        override val deletedFlipbookTitle: StringDesc
            get() = MR.strings.flipbooks_deletedFlipbook_title.desc()

        override val searchServerErrorTitle: StringDesc
            get() = MR.strings.flipbooks_searchServerError_title.desc()

        // Formats bookName directly, without the empty-name branch that deletedFlipbookText uses.
        override fun deletingAlertMessage(bookName: String): StringDesc =
            MR.strings.flipbooks_delete_alert_message.format(bookName)

        override val deletingAlertTitle: StringDesc
            get() = MR.strings.flipbooks_delete_alert_title.desc()

        override val deletingAlertButtonText: StringDesc
            get() = MR.strings.flipbooks_delete_alert_button.desc()

        override val attemptToOpenFailedAlertInternet: StringDesc
            get() = MR.strings.flipbooks_attemptToOpenFailedAlert_internet.desc()

        override val attemptToOpenFailedAlertServer: StringDesc
            get() = MR.strings.flipbooks_attemptToOpenFailedAlert_server.desc()

        // The download-failure texts come from resource keys that start with flipbook_, not
        // flipbooks_.
        override val attemptToDownloadFailedAlertInternet: StringDesc
            get() = MR.strings.flipbook_attemptToDownloadFailedAlert_internet.desc()

        override val attemptToDownloadFailedAlertServer: StringDesc
            get() = MR.strings.flipbook_attemptToDownloadFailedAlert_server.desc()

        // The update-failure alerts reuse the update connection and server error texts.
        override val attemptToUpdateFailedAlertInternet: StringDesc
            get() = MR.strings.flipbook_updateConnectionError_text.desc()

        override val attemptToUpdateFailedAlertServer: StringDesc
            get() = MR.strings.flipbook_updateServerError_text.desc()

        // The limit-exceeded title and text reuse the upgrade action popup resources.
        override val limitsExceedErrorTitle: StringDesc
            get() = MR.strings.actionPopup_upgrade_title.desc()

        override val limitsExceedErrorText: StringDesc
            get() = MR.strings.actionPopup_upgrade_text.desc()

        // The upgrade button reuses the profile upgrade info button text.
        override val upgradePlanButton: StringDesc
            get() = MR.strings.profile_quote_upgrade_info_button_text.desc()

        // Link-creation errors reuse the trackable-link text about needing a connection.
        override val creatingLinkErrorMessage: StringDesc
            get() = MR.strings.trackableLink_cannotReplicateLinkWithoutConnection_text.desc()
    }
)
