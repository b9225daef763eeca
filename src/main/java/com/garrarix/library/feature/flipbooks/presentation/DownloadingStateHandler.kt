/*
 * Handles one flipbook's download state. An error whose job is not already cancelled is shown
 * unless the repository reports the app in background; its job is then cancelled and the error
 * marked handled. A finished download takes the id off the downloading list.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState

internal suspend fun FlipbooksViewModel.handleDownloadingState(
    id: String,
    downloadingState: DownloadingFlipbookState,
) {
    if (downloadingState is DownloadingFlipbookState.Error) {
        // Errors of a download whose job was already cancelled are ignored.
        if (downloadingFlipbookJobs[id]?.isCancelled != true) {
            if (!repository.isAppInBackground) {
                showStateError(
                    downloadingState,
                    isOpening = false,
                )
            }
            downloadingFlipbookJobs[id]?.cancel()
            // The error is marked handled even when no popup was shown because the app was in
            // background.
            repository.markFlipbookDownloadingErrorAsHandled(id)
        }
    } else if (downloadingState is DownloadingFlipbookState.Downloaded) {
        addOrRemoveDownloading(isAddValue = false, flipbookId = id)
    }
}
