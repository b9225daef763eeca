/*
 * Click handler that forwards a basic-information item's flipbook hash, link name and link id, in
 * that order, plus false, to the settings callback. The cast runs at tap time, not at
 * construction.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

internal class OpenSettingScreenClick(
    private val onOpenSettingScreenClick: (String, String, String, Boolean) -> Unit,
    private val state: TrackableLinkDetailItem,
) : Function0<Unit> {
    override fun invoke() {
        val state = state as TrackableLinkDetailItem.BasicInformationItem
        onOpenSettingScreenClick(
            state.flipbookHash,
            state.linkName,
            state.linkId,
            false
        )
    }
}
