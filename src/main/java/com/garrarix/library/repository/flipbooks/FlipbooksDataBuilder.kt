/*
 * Builds the data for one folder view of flipbooks from stored entities and live download state.
 * It keeps the flipbooks that belong to the current folder, picks a total count, and turns each
 * kept entity into a common model whose status comes from getFlipbookStatusUC. That status uses
 * the matching download record, the in-progress state and any update records. The list is then
 * ordered by FlipbookSortComparator. A null result means there is nothing to show.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbooksData
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.repository.folders.models.FolderModel
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity

internal suspend fun FlipbooksDomainRepository.buildFlipbooksData(
    flipbooks: List<FlipbookEntity>,
    currentFolder: FolderModel?,
    downloadedFlipbooks: List<DownloadedFlipbookEntity>,
    flipbooksState: Map<String, DownloadingFlipbookState>,
    flipbookUpdates: List<FlipbookUpdateEntity>
): FlipbooksData? {
    val filteredFlipbooks = flipbooks.filter { flipbook ->
        when (currentFolder?.type ?: FolderType.Home) {
            // Flipbooks outside any folder carry the literal "NULL" as folder value
            FolderType.Home -> flipbook.folder == "NULL"
            // Only flipbooks whose id appears among the downloaded records are kept.
            FolderType.RecentlyDownloaded -> flipbook.id in downloadedFlipbooks.map { it.id }
            is FolderType.Custom -> (currentFolder?.type as FolderType.Custom).id == flipbook.folder
        }
    }

    // A null folder falls to the else branch and reports 0, even though its flipbooks were
    // filtered as Home.
    val publicationCount = when (currentFolder?.type) {
        // A non-null type implies a non-null folder, so no null check is needed here.
        FolderType.Home -> currentFolder.publicationCount
        FolderType.RecentlyDownloaded -> filteredFlipbooks.size
        is FolderType.Custom -> currentFolder.publicationCount
        else -> 0
    }

    val flipbooksData = filteredFlipbooks.map { flipbook ->
        val flipbookStatus = getFlipbookStatusUC.invoke(
            flipbook.id,
            downloadedFlipbooks.find { it.id == flipbook.id },
            flipbooksState[flipbook.id],
            hasUpdates = flipbookUpdates
                .filter { it.flipbookId == flipbook.id }
                .any { it.hasUpdates() }
        )
        flipbook.toCommonModel(flipbookStatus)
    }
        .sortedWith(
            FlipbookSortComparator(
                currentFolder,
                downloadedFlipbooks = downloadedFlipbooks,
            )
        )

    val data = FlipbooksData(
        flipbooks = flipbooksData,
        totalCount = publicationCount,
        folderId = currentFolder?.id,
        folderName = currentFolder?.name ?: "",
        isOffline = false,
        isRecentlyDownloaded = currentFolder?.type is FolderType.RecentlyDownloaded,
    )
    // An empty list still yields data when the folder reports zero publications; with no folder
    // and no flipbooks, null == 0 is false, so the result is null.
    return if (data.flipbooks.isNotEmpty() || currentFolder?.publicationCount == 0) data else null
}
