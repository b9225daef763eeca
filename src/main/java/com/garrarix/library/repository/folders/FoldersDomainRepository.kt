/*
 * Keeps a local folder store in sync with a remote folders service and exposes the stored folders,
 * the current folder and a downloaded count as flows. loadFolders fetches folders with the access
 * token, turns error codes into exceptions or a token refresh, then upserts a built-in Home folder
 * plus the server folders. currentFolderValue is refreshed only while currentFolder is being
 * collected, and loadFolders reads it to decide whether to select Home. isFoldersLoaded gates
 * loadFoldersIfNeeded and is reset by clear, so the next loadFoldersIfNeeded call fetches again.
 */
package com.garrarix.library.repository.folders

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.folders.models.FolderModel
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.repository.folders.models.toCommonModel
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.utils.AccessDeniedFoldersException
import com.garrarix.library.utils.SubscriptionExpiredException

import dev.icerock.moko.network.generated.apis.FoldersApi
import dev.icerock.moko.network.generated.models.FoldersRequest

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.Json

class FoldersDomainRepository(
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val folderEntityRepository: FolderEntityRepository,
    private val httpClient: HttpClient,
    private val json: Json,
) {

    /**
     * Set only by the onEach at 41, so it stays null until someone collects currentFolder.
     */
    var currentFolderValue: FolderModel? = null
    var isFoldersLoaded = false

    val currentFolder = folderEntityRepository
        .getCurrentFlow()
        .onEach {
            currentFolderValue = it
        }

    val currentFolders = folderEntityRepository.getFlow()

    // Number of downloaded flipbooks that are still present in the flipbook list
    val recentlyDownloadedCount = combine(
        flipbooksEntityRepository.getFlow(),
        flipbooksEntityRepository.getDownloadedFlow()
    ) { allFlipbooks, downloadedFlipbooks ->
        downloadedFlipbooks.count { downloadedFlipbook -> allFlipbooks.any { it.id == downloadedFlipbook.id } }
    }

    private suspend fun foldersApi(): FoldersApi {
        val baseUrl =
            discoveryDomainRepository.getBaseUrl(ServiceType.MOBILE_APP_API, SubsystemType.FB_ONLINE)
        return FoldersApi(baseUrl, httpClient, json)
    }

    suspend fun clear() {
        folderEntityRepository.deleteAll()
        isFoldersLoaded = false
    }

    suspend fun getNameForFolderId(folderId: String?): String {
        // Both a null id and the literal "NULL" mean Home, matching the id given in
        // createHomeFolder.
        if (folderId == null || folderId == "NULL") return HOME_FOLDER_NAME
        val folders = folderEntityRepository.get()
        if (folders.isEmpty()) {
            loadFolders()
        }
        // folders is the snapshot taken before loading; if it was empty the store is read again
        // after loadFolders. An id with no match yields an empty string.
        return folders.ifEmpty { folderEntityRepository.get() }.find { it.id == folderId }?.name.orEmpty()
    }

    suspend fun selectFolder(folderType: FolderType) {
        val allFolders = folderEntityRepository.get()
        val selectedFolder = when (folderType) {
            // first throws NoSuchElementException if Home is not stored yet, so a successful
            // loadFolders must come before this.
            FolderType.Home -> allFolders.first { it.id == "NULL" }
            // Built on the spot with a count of 0 rather than read from the store.
            FolderType.RecentlyDownloaded -> createRecentlyDownloaded(0)
            is FolderType.Custom -> allFolders.first { it.id == folderType.id }
        }
        folderEntityRepository.upsertCurrent(selectedFolder)
    }

    suspend fun loadFoldersIfNeeded() {
        if (!isFoldersLoaded) {
            loadFolders()
            // Set only when loadFolders returns without throwing, so a failed load is retried on
            // the next call; an early return for a null folder list still counts as loaded.
            isFoldersLoaded = true
        }
    }

    suspend fun updateTotalFlipbooks(count: Int, folderId: String) {
        folderEntityRepository.updateTotalCount(count, folderId)
    }

    suspend fun loadFolders() {
        foldersApi()
            .getFolders(
                FoldersRequest(
                    accessToken = tokenDomainRepository.getAccessToken(),
                )
            )
            .also { foldersResponse ->
                if (foldersResponse.error != null) {
                    // Error strings other than these three fall through with no action.
                    when (foldersResponse.error) {
                        ACCESS_DENIED -> throw AccessDeniedFoldersException()
                        // The token is refreshed but this same response is still processed below.
                        INVALID_TOKEN -> tokenDomainRepository.updateToken()
                        SUBSCRIPTION_EXPIRED -> throw SubscriptionExpiredException()
                    }
                }
            }
            .let { foldersResponse ->
                val responseFolders = foldersResponse.folders ?: return
                val homeFolder = createHomeFolder(foldersResponse.homePublications)
                val folders = responseFolders
                    .map { it.toCommonModel() }
                // Example: two server folders give three upserted rows, with Home first.
                folderEntityRepository.upsert(listOf(homeFolder) + folders)
                if (currentFolderValue == null) {
                    folderEntityRepository.upsertCurrent(homeFolder)
                }
            }
    }

    /**
     * The id and the display name are the same string.
     */
    private fun createRecentlyDownloaded(totalFlipbooks: Int) = FolderModel(
        id = RECENTLY_DOWNLOADED_FOLDER_NAME,
        name = RECENTLY_DOWNLOADED_FOLDER_NAME,
        owner = null,
        publicationCount = totalFlipbooks,
        type = FolderType.RecentlyDownloaded
    )

    private fun createHomeFolder(totalFlipbooks: Int) = FolderModel(
        id = "NULL",
        name = HOME_FOLDER_NAME,
        owner = null,
        publicationCount = totalFlipbooks,
        type = FolderType.Home
    )

    companion object {
        private const val ACCESS_DENIED = "AccessDenied"
        private const val INVALID_TOKEN = "InvalidToken"
        private const val SUBSCRIPTION_EXPIRED = "SubscriptionExpired"

        private const val HOME_FOLDER_NAME = "Home"
        private const val RECENTLY_DOWNLOADED_FOLDER_NAME = "Recently Downloaded"
    }
}
