/*
 * Converts a repository page-download error into either of two UI error types, copying its
 * flipbook id and throwable unchanged.
 */
package com.garrarix.library.repository.flipbooks.models

internal fun FlipbookPagesDownloadingError.toFlipbookUIModel() = com.garrarix.library.feature.viewedFlipbook.model.FlipbookPagesDownloadingError(flipbookId, throwable)

fun FlipbookPagesDownloadingError.toFlipbooksUIModel() = com.garrarix.library.feature.flipbooks.model.FlipbookPagesDownloadingError(flipbookId, throwable)
