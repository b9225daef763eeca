/*
 * Shows search results as a scrolling list grouped by folder, with a header per folder that hides
 * or shows that folder's flipbooks. A remembered state list holds the ids of collapsed folders:
 * the LazyColumn reads it to decide which flipbook rows to emit, and a header click adds or
 * removes its id, which triggers recomposition. Each flipbook row keeps its latest status in local
 * state so the menu callback gets the current status.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.feature.flipbooks.FlipbookActionListener
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.getPercentValue
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState

@Composable
fun CollapsableLazyColumn(
    searchList: FlipbooksState.SearchData,
    paddingBottom: Dp,
    onMenuClick: (FlipbookStatus, FlipbookActionListener) -> Unit,
    onFlipbookClick: (String) -> Unit,
    onCreateLink: (String) -> Unit,
    onDownloadClick: (String) -> Unit,
    onDeleteClick: (String, String) -> Unit
) {
    // Ids of the folders whose flipbooks are hidden
    val collapsedFolderIds = remember { mutableStateListOf<String?>() }

    // Providing null as the overscroll configuration turns off the overscroll effect for the list;
    // this experimental API is why the file opts in.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        LazyColumn(
            Modifier
                .customRectBorders(1.dp, 1.dp)
                .padding(bottom = paddingBottom)
        ) {
            searchList.flipbooks.forEach { searchFolder ->
                val folderId = searchFolder.folderId
                // Read while the list content is built, so the header display and row emission use
                // the same snapshot.
                val isCollapsed = collapsedFolderIds.contains(folderId)

                // Lazy list keys must be unique, so folder ids must not repeat across folders; a
                // null id yields the key "folder_null".
                item(
                    key = "folder_$folderId",
                    contentType = "folder"
                ) {
                    ExpandableFolderItem(
                        folderName = searchFolder.folderName,
                        flipbookCount = searchFolder.flipbooks.size,
                        collapsed = isCollapsed
                    ) {
                        // Checks the live list at click time rather than the captured isCollapsed,
                        // so an id is never added twice.
                        if (collapsedFolderIds.contains(folderId)) {
                            collapsedFolderIds.remove(folderId)
                        } else {
                            collapsedFolderIds.add(folderId)
                        }
                    }
                }

                // Collapsed folders emit no flipbook items at all, not hidden ones.
                if (!isCollapsed) {
                    // Only the last row drops its border: with 3 flipbooks, indices 0 and 1 show
                    // it and index 2 does not.
                    val totalItems = searchFolder.flipbooks.size
                    searchFolder.flipbooks.forEachIndexed { flipbookIndex, flipbook ->
                        item(
                            key = "flipbook_${flipbook.id}",
                            contentType = "flipbook"
                        ) {
                            // Assigned on every recomposition, so the menu lambda reads the newest
                            // status when it is clicked.
                            val localStatus = remember { mutableStateOf(flipbook.status) }
                            localStatus.value = flipbook.status

                            SearchResultFlipbookItem(
                                flipbook = flipbook,
                                searchText = searchList.searchText,
                                percent = getPercentValue(flipbook.status),
                                isBorderVisible = flipbookIndex != totalItems - 1,
                                onFlipbookClick = onFlipbookClick,
                                onMenuClick = { onMenuClick(localStatus.value, it) },
                                onCreateLink = onCreateLink,
                                onDownloadClick = onDownloadClick,
                                onDeleteClick = onDeleteClick
                            )
                        }
                    }
                }
            }
        }
    }
}
