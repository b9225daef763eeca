/*
 * Ties a raw Throwable to the id of the flipbook it belongs to.
 */
package com.garrarix.library.feature.flipbooks.model

data class FlipbookPagesDownloadingError(
    val flipbookId: String,
    val throwable: Throwable,
)
