/*
 * Asks the repository to load folders; loadFoldersAndFlipbooks runs it alongside flipbook loading.
 */
package com.garrarix.library.feature.flipbooks.presentation

internal suspend fun FlipbooksViewModel.loadFoldersStep() {
    repository.loadFolders()
}
