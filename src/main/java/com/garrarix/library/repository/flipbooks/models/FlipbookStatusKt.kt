/*
 * Maps each repository flipbook status onto the UI status of the same name.
 */
package com.garrarix.library.repository.flipbooks.models

fun FlipbookStatus.toUIFlipbookStatus(): com.garrarix.library.feature.flipbooks.model.FlipbookStatus {
    // The when is an expression over a sealed class, so it must stay exhaustive: adding a
    // repository status stops compilation here until it gets a UI counterpart. The in-progress
    // case passes the same progress flow object on, so the UI observes the repository's updates
    // directly.
    return when(this) {
        FlipbookStatus.Undefined -> com.garrarix.library.feature.flipbooks.model.FlipbookStatus.Undefined
        FlipbookStatus.DownloadedDeprecated -> com.garrarix.library.feature.flipbooks.model.FlipbookStatus.DownloadedDeprecated
        FlipbookStatus.DownloadedUpToDate -> com.garrarix.library.feature.flipbooks.model.FlipbookStatus.DownloadedUpToDate
        FlipbookStatus.NotDownloaded -> com.garrarix.library.feature.flipbooks.model.FlipbookStatus.NotDownloaded
        is FlipbookStatus.DownloadInProgress -> com.garrarix.library.feature.flipbooks.model.FlipbookStatus.DownloadInProgress(progress, isActive, isUpdating)
    }
}
