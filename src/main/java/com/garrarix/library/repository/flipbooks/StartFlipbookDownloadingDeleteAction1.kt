/*
 * Deletes the flipbook with the stored id through the repository when this suspend action is
 * invoked.
 */
package com.garrarix.library.repository.flipbooks

class StartFlipbookDownloadingDeleteAction1(
    private val repository: FlipbookDomainRepository,
    private val flipbookId: String
) {
    suspend operator fun invoke() {
        repository.deleteFlipbook(flipbookId)
    }
}
