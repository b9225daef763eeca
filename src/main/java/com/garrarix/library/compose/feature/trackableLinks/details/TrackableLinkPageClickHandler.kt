/*
 * Wraps a flipbook-page callback as a function object that passes each page hash straight through.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

internal class TrackableLinkPageClickHandler(
    private val onFlipbookPageClick: (flipbookHash: String) -> Unit
) : (String) -> Unit {
    override fun invoke(flipbookHash: String) {
        onFlipbookPageClick(flipbookHash)
    }
}
