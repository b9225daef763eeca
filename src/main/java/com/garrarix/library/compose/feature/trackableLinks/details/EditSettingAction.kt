/*
 * Function object that opens the settings screen with the current flipbook hash, link name and
 * link id, passing false as the last argument, where the replicate paths pass true.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

/**
 * Opens the settings screen to edit the current link.
 */
internal class EditSettingAction(
    private val openSettingScreen: (String, String, String, Boolean) -> kotlin.Unit,
    private val flipbookData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem>,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>
) : () -> Unit {
    override operator fun invoke() {
        // All three values come from the MutableState holders at call time, so later updates to
        // flipbookData or linkData are picked up.
        openSettingScreen(
            flipbookData.value.flipbookHash,
            linkData.value.name,
            linkData.value.linkId,
            false,
        )
    }
}
