/*
 * Deletes a flipbook for a download by delegating to deleteFlipbook.
 */
package com.garrarix.library.repository.flipbooks

internal suspend fun FlipbookDomainRepository.deleteFlipbookForDownload(flipbookId: String) {
    deleteFlipbook(flipbookId)
}
