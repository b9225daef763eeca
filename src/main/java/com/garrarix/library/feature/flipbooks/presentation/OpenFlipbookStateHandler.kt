/*
 * Reacts to each download state reported for a flipbook the user asked to open: it either shows an
 * error, or, once the book is ready, stops watching and dispatches a route to it. The job stored
 * per id in openingFlipbookJobs gates all handling. openingFlipbookId makes sure only the
 * currently requested book is opened.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState

internal suspend fun FlipbooksViewModel.handleOpenFlipbookState(flipbookId: String, state: DownloadingFlipbookState) {
    // A missing or cancelled job means the open was abandoned, so late states are dropped.
    val openingFlipbookJob = openingFlipbookJobs[flipbookId]
    if (openingFlipbookJob == null || openingFlipbookJob.isCancelled) {
        return
    }

    // Errors are handled before the openingFlipbookId check, so they are always surfaced and
    // cleaned up.
    if (state is DownloadingFlipbookState.Error) {
        addOrRemoveDownloading(isAddValue = false, flipbookId = flipbookId)
        showStateError(state, isOpening = true)
        _downloadingFlipbookName.value = null
        openingFlipbookJobs[flipbookId]?.cancel()
        repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
        return
    }

    when (state) {
        is DownloadingFlipbookState.Downloaded, is DownloadingFlipbookState.DownloadAssets -> {
            if (openingFlipbookId != flipbookId) {
                return
            }
            openingFlipbookId = null
            _downloadingFlipbookName.value = null
            if (state is DownloadingFlipbookState.Downloaded) {
                repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
            }
            openingFlipbookJobs[flipbookId]?.cancel()
            eventsDispatcher.dispatchEvent(OpenDownloadedFlipbookRoute(this, flipbookId))
        }
        is DownloadingFlipbookState.InProgress -> {
            if (state.isUpdating) {
                if (openingFlipbookId != flipbookId) {
                    return
                }
                openingFlipbookId = null
                _downloadingFlipbookName.value = null
                openingFlipbookJobs[flipbookId]?.cancel()
                eventsDispatcher.dispatchEvent(OpenUpdatingFlipbookRoute(this, flipbookId))
            } else {
                // A plain download only updates the shown name, and the job keeps watching.
                _downloadingFlipbookName.value = state.flipbookName
            }
        }
        else -> {}
    }
}
