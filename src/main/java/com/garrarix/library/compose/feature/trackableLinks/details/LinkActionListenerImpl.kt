/*
 * Implements the menu callbacks for one trackable link by routing each one to a captured lambda,
 * the settings-screen opener, the view model or an alert dialog. Link and flipbook values are read
 * from the MutableState holders each time a callback runs, but isConnected is a plain Boolean
 * fixed when the listener is built, so a changed connection state needs a new listener. Replicate
 * and delete both check isConnected first and, when offline, show a no-connection alert instead of
 * acting. Delete never calls the view model directly; it opens a confirmation alert whose positive
 * button runs DeleteLinkConfirmAction.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

/**
 * Handles the option menu actions of a trackable link.
 */
class LinkActionListenerImpl(
    private val shareClick: () -> Unit,
    private val copyLinkClick: () -> Unit,
    private val openSettingScreen: (String, String, String, Boolean) -> Unit,
    private val flipbookData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem>,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>,
    private val viewModel: com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel,
    private val isConnected: Boolean,
    private val showAlertDialog: (com.garrarix.library.compose.view.model.AlertDialogData) -> Unit,
    private val context: android.content.Context
) : com.garrarix.library.compose.feature.trackableLinks.TrackableLinkActionListener {
    override fun onShareClick() {
        shareClick.invoke()
    }
    override fun onCopyLinkClick() {
        copyLinkClick.invoke()
    }
    /**
     * Passes false as the last argument, where onReplicateClick passes true with the same other
     * three values.
     */
    override fun onEditSettingClick() {
        openSettingScreen(flipbookData.value.flipbookHash, linkData.value.name, linkData.value.linkId, false)
    }
    override fun onEnableClick() {
        viewModel.enable()
    }
    override fun onReplicateClick() {
        // The branch uses the connectivity captured at construction, not the state at the time of
        // the tap.
        if (isConnected) {
            openSettingScreen(flipbookData.value.flipbookHash, linkData.value.name, linkData.value.linkId, true)
        } else {
            // Offline, no settings screen opens; the alert is given only a title, a message and an
            // OK button text.
            showAlertDialog(
                com.garrarix.library.compose.view.model.AlertDialogData(
                    title = context.getString(com.garrarix.compose.R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(com.garrarix.compose.R.string.trackableLink_cannotReplicateLinkWithoutConnection_text),
                    actionButtonText = context.getString(com.garrarix.compose.R.string.common_ok),
                )
            )
        }
    }
    override fun onDisableClick() {
        viewModel.disable()
    }
    override fun onDeleteClick() {
        // Deletion is never started here; when connected it runs later, from the dialog's positive
        // button.
        if (isConnected) {
            // DeleteLinkConfirmAction gets the same linkData holder, so it deletes the link
            // current when the user confirms, while the message uses the name current when the
            // dialog is built.
            showAlertDialog(
                com.garrarix.library.compose.view.model.AlertDialogData(
                    title = context.getString(com.garrarix.compose.R.string.trackableLink_deleteLinkAlert_title),
                    message = context.getString(com.garrarix.compose.R.string.trackableLink_deleteLinkAlert_text, linkData.value.name),
                    isShowNegativeButton = true,
                    actionButtonText = context.getString(com.garrarix.compose.R.string.common_delete),
                    actionButtonColor = com.garrarix.library.compose.utils.colorNegative,
                    onPositiveButtonClick = DeleteLinkConfirmAction(viewModel, linkData),
                    negativeButtonText = context.getString(com.garrarix.compose.R.string.common_cancel)
                )
            )
        } else {
            // Offline, the user is not offered deletion at all; the alert carries only a title, a
            // message and an OK button text.
            showAlertDialog(
                com.garrarix.library.compose.view.model.AlertDialogData(
                    title = context.getString(com.garrarix.compose.R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(com.garrarix.compose.R.string.trackableLink_cannotDeleteLinkWithoutConnection_text),
                    actionButtonText = context.getString(com.garrarix.compose.R.string.common_ok),
                )
            )
        }
    }
}
