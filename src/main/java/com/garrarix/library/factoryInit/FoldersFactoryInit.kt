/*
 * Builds the folders feature's factory by adapting domain repositories to its FoldersRepository
 * interface and supplying localized error strings from moko resources. The folders flow merges
 * three domain flows into one Folders value, splitting folders into two lists. The load, selection
 * and logout calls pass straight through to the domain repositories.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.MR
import com.garrarix.library.feature.folders.di.FoldersFactory
import com.garrarix.library.feature.folders.di.FoldersRepository
import com.garrarix.library.feature.folders.models.FolderType
import com.garrarix.library.feature.folders.models.Folders
import com.garrarix.library.feature.folders.presentation.FoldersViewModel
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.folders.models.toCommonType
import com.garrarix.library.repository.folders.models.toUIModel
import com.garrarix.library.repository.logout.LogoutDomainRepository
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import com.garrarix.library.repository.folders.models.FolderType as CommonFolderType

fun createFoldersFactory(foldersDomainRepository: FoldersDomainRepository, logoutDomainRepository: LogoutDomainRepository): FoldersFactory =
    FoldersFactory(object : FoldersRepository {

        // Each read of this property builds a new combined flow. combine emits only after all
        // three sources have emitted, and the filter drops empty folder lists, so nothing is
        // emitted until at least one folder exists.
        override val folders: Flow<Folders>
            get() = combine(
                foldersDomainRepository.currentFolders.filter { it.isNotEmpty() },
                foldersDomainRepository.currentFolder,
                foldersDomainRepository.recentlyDownloadedCount
            ) { folders, current, recentlyDownloadedCount ->
                val isRecentlyDownloadedFolderSelected = current?.type is CommonFolderType.RecentlyDownloaded
                // Each folder lands in exactly one list: owner null with an id other than "NULL"
                // goes first, everything else second. A folder is flagged selected only when its
                // id matches current and RecentlyDownloaded is not the current type; with current
                // null, or current of type RecentlyDownloaded, none is flagged.
                Folders(
                    folders.filter { it.owner == null && it.id != "NULL" }
                        .map { folder -> folder.toUIModel(folder.id == current?.id && !isRecentlyDownloadedFolderSelected) },
                    folders.filter { it.owner != null || it.id == "NULL" }
                        .map { folder -> folder.toUIModel(folder.id == current?.id && !isRecentlyDownloadedFolderSelected) },
                    isRecentlyDownloadedFolderSelected,
                    recentlyDownloadedCount
                )
            }

        override suspend fun load() {
            foldersDomainRepository.loadFolders()
        }

        override suspend fun setCurrentFolder(folderType: FolderType) {
            // The feature's FolderType is converted to the repository's own FolderType before
            // selection.
            foldersDomainRepository.selectFolder(folderType.toCommonType())
        }

        override suspend fun logout() {
            logoutDomainRepository.logout(false)
        }
    }, object : FoldersViewModel.Strings {
        // Each getter creates a fresh StringDesc on every read rather than holding one.
        override val connectionErrorTitle: StringDesc
            get() = MR.strings.folders_noInternetConnectionError_title.desc()
        override val connectionErrorText: StringDesc
            get() = MR.strings.folders_noInternetConnectionError_text.desc()
        override val serverErrorTitle: StringDesc
            get() = MR.strings.folders_serverError_title.desc()
        override val serverErrorText: StringDesc
            get() = MR.strings.folders_serverError_text.desc()
    })
