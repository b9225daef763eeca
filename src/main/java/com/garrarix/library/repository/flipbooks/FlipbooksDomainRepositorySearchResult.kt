/*
 * Builds a search result by grouping the found flipbooks by folder, setting each flipbook's status
 * from its download record, download state and pending updates, and sorting the groups by folder
 * rank. The folder list comes from the first emission of the folders repository's flow, so this
 * suspends until that emission arrives.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbooksData
import com.garrarix.library.repository.flipbooks.models.SearchResult
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun FlipbooksDomainRepository.buildSearchResult(
    foundFlipbooks: List<FlipbookModel>,
    searchText: String,
    downloadedFlipbooks: List<DownloadedFlipbookEntity>,
    flipbooksState: Map<String, DownloadingFlipbookState>,
    flipbookUpdates: List<FlipbookUpdateEntity>
): SearchResult {
    val folderId = foldersDomainRepository.currentFolderValue?.id

    // Current folder first, then flipbooks without a folder, then the other folders in list order
    val foldersOrder = foldersDomainRepository.currentFolders.firstOrNull()
        .orEmpty()
        .mapIndexed { index, folder -> folder.id to index + 2 }
        .toMap() + (folderId to 0) + (null to 1)

    // A group whose folder id is missing from the order map gets a null key, which sortedBy places
    // ahead of every ranked group.
    return SearchResult(foundFlipbooks
        .groupBy(FlipbookModel::folder)
        .map { entry ->
            FlipbooksData(
                flipbooks = entry.value
                    .map { flipbook ->
                        val item =
                            downloadedFlipbooks.firstOrNull { it.id == flipbook.id }
                        val status = getFlipbookStatusUC(
                            flipbookId = flipbook.id,
                            downloadedFlipbook = item,
                            flipbookState = flipbooksState[flipbook.id],
                            hasUpdates = flipbookUpdates.any { it.flipbookId == flipbook.id && it.hasUpdates() }
                        )

                        flipbook.copy(status = status)
                    },
                totalCount = entry.value.size,
                folderId = entry.key,
                folderName = foldersDomainRepository.getNameForFolderId(entry.key),
                false,
                false
            )
        }
        .sortedBy { foldersOrder[it.folderId] }, searchText, true)
}
