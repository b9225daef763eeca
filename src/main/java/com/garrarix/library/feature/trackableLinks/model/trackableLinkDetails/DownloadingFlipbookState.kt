/*
 * Models the stages of a flipbook download as a sealed hierarchy, so a when over it can cover
 * every case. Each stage exposes progress as a StateFlow that can keep changing while the stage
 * object stays the same. Each also has an isUpdating flag that defaults to false.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import kotlinx.coroutines.flow.StateFlow

sealed class DownloadingFlipbookState() {
    abstract val progress: StateFlow<Double>
    abstract val isUpdating: Boolean

    data class Started(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
    ): DownloadingFlipbookState()

    data class DownloadAssets(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
    ): DownloadingFlipbookState()

    /**
     * Only this stage carries the flipbook's name.
     */
    data class InProgress(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
        val flipbookName: String,
    ): DownloadingFlipbookState()

    data class Downloaded(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
    ): DownloadingFlipbookState()

    /**
     * Adds an ErrorType while still exposing progress.
     */
    data class Error(
        val type: ErrorType,
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
    ): DownloadingFlipbookState()
}
