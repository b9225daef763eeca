/*
 * Defines the repository's folder kinds and maps them one-to-one to the UI FolderType, with Custom
 * carrying its folder id; @Serializable lets kotlinx.serialization encode them.
 */
package com.garrarix.library.repository.folders.models

import com.garrarix.library.feature.folders.models.FolderType as UIFolderType
import kotlinx.serialization.Serializable

@Serializable
sealed class FolderType {
    @Serializable
    object Home : FolderType()

    @Serializable
    object RecentlyDownloaded : FolderType()

    @Serializable
    data class Custom(val id: String) : FolderType()
}

fun UIFolderType.toCommonType(): FolderType {
    return when (this) {
        UIFolderType.Home -> FolderType.Home
        UIFolderType.RecentlyDownloaded -> FolderType.RecentlyDownloaded
        else -> FolderType.Custom((this as UIFolderType.Custom).id)
    }
}

fun FolderType.toUIType(): UIFolderType {
    // FolderType is sealed, so this when needs no else branch, and a new subtype breaks
    // compilation here until it is mapped.
    return when (this) {
        FolderType.Home -> UIFolderType.Home
        FolderType.RecentlyDownloaded -> UIFolderType.RecentlyDownloaded
        is FolderType.Custom -> UIFolderType.Custom(id)
    }
}
