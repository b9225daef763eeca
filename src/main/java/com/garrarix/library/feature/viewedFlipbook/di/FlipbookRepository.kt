/*
 * Declares the data source that the flipbook view model reads from: flows that report a flipbook,
 * its downloading state and its progress, plus suspend calls that delete, retry, update or record
 * the current page.
 */
package com.garrarix.library.feature.viewedFlipbook.di

import com.garrarix.library.feature.viewedFlipbook.model.DownloadingFlipbookState
import com.garrarix.library.feature.viewedFlipbook.model.Flipbook
import kotlinx.coroutines.flow.Flow

interface FlipbookRepository {

    val isDebugMode: Boolean

    val currentUserPlan: String

    fun getFlipbookFlow(flipbookId: String): Flow<Flipbook?>

    fun getFlipbookDownloadingStateFlow(flipbookId: String): Flow<DownloadingFlipbookState?>

    /**
     * Progress arrives as an Int here, whereas DownloadingFlipbookState carries its progress as a
     * Double flow.
     */
    fun getFlipbookDownloadingProgressFlow(flipbookId: String): Flow<Int>

    suspend fun deleteFlipbook(flipbookId: String)

    suspend fun retryDownloading(flipbookId: String)

    suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String)

    val accessToken: String?

    suspend fun getIndexHtml(flipbookId: String): String?

    suspend fun updateCurrentPage(pageId: String, flipbookId: String)

    suspend fun checkFlipbookUpdates(flipbookId: String): Boolean

    suspend fun updateFlipbook(flipbookId: String)

    val subscriptionUrl: String
}
