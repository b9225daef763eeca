/*
 * Cleans up after a failed flipbook download by deleting the flipbook when its stored stage comes
 * before main-asset generation; if that cleanup throws, cancellation removes the flipbook state
 * and other errors are logged.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException

/**
 * Deletes a flipbook whose download failed before its main assets were generated.
 */
internal suspend fun FlipbookDomainRepository.handleDownloadingException(flipbookId: String) {
    try {
        val stage = flipbooksEntityRepository.getStage(flipbookId)
        // A missing stage is treated as 0 in the comparison.
        if ((stage?.value ?: 0) < DownloadingFlipbookStage.GENERATE_MAIN_ASSETS.value) {
            deleteFlipbook(flipbookId)
        }
    } catch (t: Throwable) {
        if (t is CancellationException) {
            removeFlipbookState(flipbookId)
        } else {
            Napier.e("Error in scope startFlipbookDownloading", t)
        }
    }
}
