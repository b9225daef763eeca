/*
 * Lists the download states a flipbook can be in; only the in-progress state carries data: a
 * progress StateFlow plus active and updating flags.
 */
package com.garrarix.library.repository.flipbooks.models

import kotlinx.coroutines.flow.StateFlow

sealed class FlipbookStatus {
    object Undefined : FlipbookStatus()
    object DownloadedUpToDate : FlipbookStatus()
    object DownloadedDeprecated : FlipbookStatus()
    object NotDownloaded : FlipbookStatus()
    data class DownloadInProgress(
        val progress: StateFlow<Int>,
        val isActive: Boolean,
        val isUpdating: Boolean
    ) : FlipbookStatus()
}
