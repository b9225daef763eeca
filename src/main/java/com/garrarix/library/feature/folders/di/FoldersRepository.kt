/*
 * Declares a folders source: a flow of nullable Folders and suspend calls to load, pick the
 * current folder and log out.
 */
package com.garrarix.library.feature.folders.di

import com.garrarix.library.feature.folders.models.FolderType
import com.garrarix.library.feature.folders.models.Folders
import kotlinx.coroutines.flow.Flow

interface FoldersRepository {

    val folders: Flow<Folders?>

    suspend fun load()

    suspend fun setCurrentFolder(folderType: FolderType)

    suspend fun logout()
}
