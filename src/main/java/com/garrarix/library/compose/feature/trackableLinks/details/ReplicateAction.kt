/*
 * Function object with the same branching as LinkActionListenerImpl.onReplicateClick, so both
 * entry points behave alike.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

/**
 * Opens the settings screen to replicate the current link, or shows an alert
 * when there is no connection. Captures context for resource access.
 */
internal class ReplicateAction(
    private val isConnected: Boolean,
    private val openSettingScreen: (String, String, String, Boolean) -> kotlin.Unit,
    private val showAlertDialog: (com.garrarix.library.compose.view.model.AlertDialogData) -> kotlin.Unit,
    private val context: android.content.Context,
    private val flipbookData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem>,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>
) : () -> Unit {
    override operator fun invoke() {
        // isConnected was captured when this object was created, so the branch reflects
        // connectivity at that time, not at the moment of the call.
        if (isConnected) {
            // Flipbook hash, name and id are read from the state holders at call time; true as the
            // last argument is what sets this apart from EditSettingAction.
            openSettingScreen(
                flipbookData.value.flipbookHash,
                linkData.value.name,
                linkData.value.linkId,
                true,
            )
        } else {
            // The alert gets only a title, a message and an action-button text, with no negative
            // button and no positive-button handler.
            showAlertDialog(
                com.garrarix.library.compose.view.model.AlertDialogData(
                    title = context.getString(com.garrarix.compose.R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(com.garrarix.compose.R.string.trackableLink_cannotReplicateLinkWithoutConnection_text),
                    actionButtonText = context.getString(com.garrarix.compose.R.string.common_ok),
                )
            )
        }
    }
}
