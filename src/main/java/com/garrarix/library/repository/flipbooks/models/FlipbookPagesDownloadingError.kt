/*
 * Pairs a flipbook id with the error raised while downloading its pages.
 */
package com.garrarix.library.repository.flipbooks.models

data class FlipbookPagesDownloadingError(
    val flipbookId: String,
    val throwable: Throwable
)
