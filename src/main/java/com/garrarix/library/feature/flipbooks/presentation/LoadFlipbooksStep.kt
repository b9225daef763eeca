/*
 * Asks the repository to load flipbooks, passing the view model's batchSize.
 */
package com.garrarix.library.feature.flipbooks.presentation

internal suspend fun FlipbooksViewModel.loadFlipbooksStep() {
    repository.loadFlipbooks(batchSize)
}
