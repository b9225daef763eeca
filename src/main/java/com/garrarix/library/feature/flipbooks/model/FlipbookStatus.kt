/*
 * Sealed set of a flipbook's download states, from not downloaded through in progress to
 * downloaded copies.
 */
package com.garrarix.library.feature.flipbooks.model

import kotlinx.coroutines.flow.StateFlow

sealed class FlipbookStatus {
    object Undefined : FlipbookStatus()
    object NotDownloaded : FlipbookStatus()
    /**
     * Progress may be null; only an inactive download makes isProgressActive false.
     */
    data class DownloadInProgress(
        val progress : StateFlow<Int?>,
        val isActive : Boolean,
        val isUpdating : Boolean
    ) : FlipbookStatus()
    object DownloadedUpToDate : FlipbookStatus()
    object DownloadedDeprecated : FlipbookStatus()
}
