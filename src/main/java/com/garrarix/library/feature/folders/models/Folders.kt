/*
 * Groups shared and private folder lists with the recently-downloaded selection flag and count.
 */
package com.garrarix.library.feature.folders.models

data class Folders(
    val shared: List<Folder>,
    val private: List<Folder>,
    val isRecentlyDownloadedSelected: Boolean,
    val recentlyDownloadedCount: Int,
)
