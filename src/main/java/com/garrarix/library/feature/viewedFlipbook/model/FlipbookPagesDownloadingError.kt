/*
 * Pairs a flipbook id with the throwable from its failed page download; visible only inside this
 * module.
 */
package com.garrarix.library.feature.viewedFlipbook.model

internal data class FlipbookPagesDownloadingError(
    val flipbookId: String,
    val throwable: Throwable
)
