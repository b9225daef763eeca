/*
 * Passes a flipbook id unchanged to the injected download callback.
 */
package com.garrarix.library.compose.feature.flipbooks

class DownloadFlipbookHandler(
    private val onDownloadFlipbook: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(flipbookId: String) {
        onDownloadFlipbook(flipbookId)
    }
}
