/*
 * Sorts flipbooks in descending order of a key chosen by the current folder. In the recently
 * downloaded folder, the key is the matching downloaded entity's last-opened time, formatted as a
 * string. When no entity matches, the key is an empty string, so that item sorts after every item
 * with a non-empty key. In any other folder, the key is the model's modification time.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.folders.models.FolderModel
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.soywiz.klock.DateFormat
import kotlin.comparisons.compareValues

class FlipbookSortComparator<T>(
    private val currentFolder: FolderModel?,
    private val downloadedFlipbooks: List<DownloadedFlipbookEntity>
) : Comparator<T> {

    /**
     * Both arguments are cast to FlipbookModel, so T must be that type at runtime. Each comparison
     * searches downloadedFlipbooks linearly by id.
     */
    override fun compare(flipbook1: T, flipbook2: T): Int {

        val flipbook1SortModel =
            when {
                // The formatted times are compared as strings, not as dates.
                currentFolder?.type is FolderType.RecentlyDownloaded -> {
                    downloadedFlipbooks.find { it.id == (flipbook1 as FlipbookModel).id }?.lastOpenedTime?.format(DateFormat.FORMAT2) ?: ""
                }
                else -> (flipbook1 as FlipbookModel).modificationTime
            }

        val flipbook2SortModel = when {
            currentFolder?.type is FolderType.RecentlyDownloaded -> {
                downloadedFlipbooks.find { it.id == (flipbook2 as FlipbookModel).id }?.lastOpenedTime?.format(DateFormat.FORMAT2) ?: ""
            }
            else -> {
                (flipbook2 as FlipbookModel).modificationTime
            }
        }

        // Descending order
        return compareValues(flipbook2SortModel, flipbook1SortModel)
    }
}
