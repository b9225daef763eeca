/*
 * Models the stages of downloading a flipbook as a sealed hierarchy, so a when over it can be
 * exhaustive; every stage carries a progress StateFlow and an isUpdating flag that defaults to
 * false.
 */
package com.garrarix.library.feature.viewedFlipbook.model

import kotlinx.coroutines.flow.StateFlow

sealed class DownloadingFlipbookState {
    abstract val progress: StateFlow<Double>
    abstract val isUpdating: Boolean

    data class Started(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    /**
     * Only InProgress also carries the flipbook name.
     */
    data class InProgress(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
        val flipbookName: String
    ) : DownloadingFlipbookState()

    data class Downloaded(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    /**
     * Only Error adds an ErrorType and a message alongside the progress flow.
     */
    data class Error(
        val type: ErrorType,
        val message: String,
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    data class DownloadAssets(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()
}
