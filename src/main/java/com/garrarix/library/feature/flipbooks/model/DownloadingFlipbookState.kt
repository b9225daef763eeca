/*
 * Models the stages of one flipbook download as a closed set of states, each carrying a progress
 * StateFlow and an isUpdating flag that defaults to false.
 */
package com.garrarix.library.feature.flipbooks.model

import kotlinx.coroutines.flow.StateFlow

sealed class DownloadingFlipbookState {

    abstract val isUpdating: Boolean
    abstract val progress: StateFlow<Double>

    data class InProgress(override val progress: StateFlow<Double>, override val isUpdating: Boolean = false, val flipbookName: String) :
        DownloadingFlipbookState()

    data class Downloaded(override val progress: StateFlow<Double>, override val isUpdating: Boolean = false) : DownloadingFlipbookState()
    data class Started(override val progress: StateFlow<Double>, override val isUpdating: Boolean = false) : DownloadingFlipbookState()
    /**
     * Error adds an ErrorType for the failure, and only InProgress also carries the flipbook name.
     */
    data class Error(val type: ErrorType, override val progress: StateFlow<Double>, override val isUpdating: Boolean = false) : DownloadingFlipbookState()
    data class DownloadAssets(override val progress: StateFlow<Double>, override val isUpdating: Boolean = false) : DownloadingFlipbookState()
}
