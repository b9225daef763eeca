package com.garrarix.library.compose.feature.trackableLinks.details

/**
 * Opens the settings screen to edit the current link.
 */
internal class EditSettingAction(
    private val openSettingScreen: (String, String, String, Boolean) -> kotlin.Unit,
    private val flipbookData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem>,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override operator fun invoke() {
        // false means edit the existing link, and ReplicateAction passes true with the same three
        // values. The values are read from the states when this runs.
        openSettingScreen(
            readFlipbookData(flipbookData).flipbookHash,
            readLinkData(linkData).name,
            readLinkData(linkData).linkId,
            false,
        )
    }
}
