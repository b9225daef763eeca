/*
 * Picks which page assets to download next for one flipbook, and finishes the download when none
 * remain. If every asset is downloaded, it marks the flipbook as done in the domain repository and
 * in its entity stores, then removes its state and stops downloading. The method does not return
 * at that point, so the result is still computed afterwards. Otherwise it prefers the assets
 * matched to the requested page and falls back to the undownloaded assets of the first page that
 * still has one.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.soywiz.klock.DateTime
import kotlinx.coroutines.flow.MutableStateFlow

internal class DownloadPagesCombine(
    private val flipbook: FlipbookEntity,
    private val repository: FlipbookDomainRepository,
    private val isUpdating: Boolean
) {
    suspend fun invoke(
        nextPage: String?,
        list: List<FlipbookPageAssetEntity>
    ): List<FlipbookPageAssetEntity> {
        println("Качаем ${flipbook.name} IN COMBINE")
        // An empty list also passes this check, so it finishes the download too.
        if (list.all { it.isDownloaded }) {
            println("Качаем ${flipbook.name} NO NOT DOWNLOADED. DOWNLOADING WILL TERMINATE")
            val id =
                flipbook.id
            val state =
                DownloadingFlipbookState.Downloaded(
                    MutableStateFlow(1.0),
                    isUpdating
                )
            repository.changeState(id, state)
            // A first download records the page-assets stage. An update instead deletes the
            // pending update record, stores the parsed server modification time (or now when that
            // yields null) and clears the updating mark.
            if (!isUpdating) {
                println("Качаем ${flipbook.name} TERMINATE WITH DOWNLONADING")
                repository.flipbooksEntityRepository.updateDownloaded(
                    id,
                    DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS
                )
            } else {
                println("Качаем ${flipbook.name} TERMINATE WITH UPDATING")
                repository.flipbookUpdateEntityRepository.delete(id)
                val dateTime =
                    flipbook.modificationTime?.tryParseServerDate() ?: DateTime.now()
                repository.flipbooksEntityRepository.updateDownloaded(
                    id,
                    dateTime
                )
                repository.flipbooksEntityRepository.updateUpdating(
                    id,
                    null
                )
            }
            println("Качаем ${flipbook.name} JUST BEFORE TERMINATE")
            repository.removeFlipbookState(
                flipbook.id
            )
            repository.stopDownloading(
                flipbook.id
            )
        }
        println("Качаем ${flipbook.name} BEFORE filtering assets")
        // When nextPage is null the fixed id is passed, but its result goes unused because the
        // branch below requires a non-null nextPage.
        val filtered =
            repository.filterAssetsByPageId(nextPage ?: "-10", flipbook.numerationOffset, list)
        println("Качаем ${flipbook.name} AFTER FILTERING ASSETS")
        return if (nextPage != null && filtered.isNotEmpty()) {
            println("Качаем ${flipbook.name} RETURN FILTERED ASSETS")
            filtered
        } else {
            // Example: pages 1 (downloaded), 2, 2 and 3 with no next page return both page-2
            // assets; when no asset is undownloaded the result is empty.
            val first =
                list.firstOrNull { !it.isDownloaded }
            println("Качаем ${flipbook.name} NOT DOWNLOADED ASSET ${first?.src} PAGE ${first?.pageNumber}")
        val pageNumber = first?.pageNumber
            if (pageNumber == null) {
                println("Качаем ${flipbook.name} RETURN EMPTY LIST")
                emptyList()
            } else {
                println("Качаем ${flipbook.name} RETURN FILTERED ASSETS WITH PAGE NUMBER $pageNumber")
                list.filter { it.pageNumber == pageNumber && !it.isDownloaded }
            }
        }
    }
}
