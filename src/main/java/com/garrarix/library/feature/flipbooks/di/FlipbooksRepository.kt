/*
 * Defines the contract for fetching and managing flipbooks. Flows expose the list, search results,
 * current folder and maintenance flag, and plain properties expose licence, background, debug and
 * subscription settings. Suspend functions load, search, download, cancel and delete, and callers
 * observe the flows to see the outcome.
 */
package com.garrarix.library.feature.flipbooks.di

import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.folders.models.Folder

import kotlinx.coroutines.flow.Flow

interface FlipbooksRepository {
    val flipbooks: Flow<FlipbooksState.FlipbooksData?>
    val searchResult: Flow<FlipbooksState.SearchData?>

    val currentFolder: Flow<Folder?>

    val isUnderMaintenance: Flow<Boolean>
    val isLicenceExpired: Boolean
    val isAppInBackground: Boolean

    fun subscriptionExpired()

    suspend fun downloadFlipbook(
        flipbookId: String,
        checkForUpdates: Boolean = false
    ): Flow<DownloadingFlipbookState>

    suspend fun getSavedFlipbookName(flipbookId: String): String

    /**
     * These loading calls return nothing, so any data they load can reach callers only through the
     * flows above.
     */
    suspend fun loadNext(count: Int)
    suspend fun loadFlipbooks(count: Int)
    suspend fun searchFlipbooks(isSearchSavedFlipbooks: Boolean, query: String)
    suspend fun loadFolders()
    suspend fun refresh(query: String?)
    suspend fun goHomeFolder()

    val isDebugMode: Boolean

    fun enableDebugMode()

    fun saveDebugUrl(url: String)

    val debugUrl: String

    suspend fun logout()

    suspend fun checkFlipbookAvailable(flipbookId: String): Boolean

    fun cancelFlipbookDownloading(flipbookId: String, removeState: Boolean)

    suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String)

    suspend fun delete(flipbookId: String, deletedOnRemote: Boolean)

    val subscriptionUrl: String
}
