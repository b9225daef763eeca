package com.garrarix.library.repository.flipbooks.models

import kotlinx.coroutines.flow.StateFlow

/**
 * Sealed, so a `when` over these states is exhaustive. Every state carries a progress StateFlow,
 * which always holds a current value.
 */
sealed class DownloadingFlipbookState {
    abstract val progress: StateFlow<Double>
    abstract val isUpdating: Boolean

    data class Started(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    data class Downloaded(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    /**
     * Only this state carries the flipbook name.
     */
    data class InProgress(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
        val flipbookName: String
    ) : DownloadingFlipbookState()

    data class DownloadAssets(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    data class Error(
        val type: ErrorType,
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()
}
