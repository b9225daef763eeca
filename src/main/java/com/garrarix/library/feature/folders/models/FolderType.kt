/*
 * Closed set of folder kinds; only Custom carries an id, compared by value.
 */
package com.garrarix.library.feature.folders.models

sealed class FolderType {
    object Home : FolderType()
    object RecentlyDownloaded : FolderType()
    data class Custom(val id: String) : FolderType()
}
