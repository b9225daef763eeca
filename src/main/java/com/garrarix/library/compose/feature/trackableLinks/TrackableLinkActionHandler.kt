/*
 * Carries out the menu choices for a single link. Every field is fixed per link, so each listener
 * method just forwards the right subset of values to a callback or to the view model. Share, copy
 * and both settings routes go to callbacks supplied by the caller, while enable, disable and
 * delete go through the view model. Replicate and delete depend on the connection flag; when it is
 * false, they only show an informational dialog and take no action.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class TrackableLinkActionHandler(
    private val onShareClick: (String, String) -> Unit,
    private val linkName: String,
    private val linkUrl: String,
    private val onCopyLinkClick: (String) -> Unit,
    private val onOpenSettingScreen: (String, String, String, Boolean) -> Unit,
    private val hash: String,
    private val linkId: String,
    private val viewModel: TrackableLinksViewModel,
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : TrackableLinkActionListener {
    override fun onShareClick() {
        onShareClick.invoke(linkName, linkUrl)
    }

    override fun onCopyLinkClick() {
        onCopyLinkClick.invoke(linkUrl)
    }

    /**
     * Opens the settings screen for the existing link; the final false separates editing from
     * replicating.
     */
    override fun onEditSettingClick() {
        onOpenSettingScreen.invoke(hash, linkName, linkId, false)
    }

    /**
     * Enable and disable call the view model directly, with no connection check or confirmation.
     */
    override fun onEnableClick() {
        viewModel.enable(linkId)
    }

    /**
     * Replicating reuses the settings screen with true; when offline, it shows a single-button
     * dialog and no navigation happens.
     */
    override fun onReplicateClick() {
        if (isConnected) {
            onOpenSettingScreen.invoke(hash, linkName, linkId, true)
        } else {
            onShowAlertDialog.invoke(
                AlertDialogData(
                    title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(R.string.trackableLink_cannotReplicateLinkWithoutConnection_text),
                    actionButtonText = context.getString(R.string.common_ok)
                )
            )
        }
    }

    override fun onDisableClick() {
        viewModel.disable(linkId)
    }

    /**
     * Deletion is not immediate. The dialog's positive button carries a DeleteLinkAction, so the
     * view model is called only after confirmation. The link name is formatted into the message.
     */
    override fun onDeleteClick() {
        if (isConnected) {
            onShowAlertDialog.invoke(
                AlertDialogData(
                    title = context.getString(R.string.trackableLink_deleteLinkAlert_title),
                    message = context.getString(R.string.trackableLink_deleteLinkAlert_text, linkName),
                    isShowNegativeButton = true,
                    actionButtonText = context.getString(R.string.common_delete),
                    actionButtonColor = colorNegative,
                    negativeButtonText = context.getString(R.string.common_cancel),
                    onPositiveButtonClick = DeleteLinkAction(viewModel, linkId)
                )
            )
        } else {
            onShowAlertDialog.invoke(
                AlertDialogData(
                    title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(R.string.trackableLink_cannotDeleteLinkWithoutConnection_text),
                    actionButtonText = context.getString(R.string.common_ok)
                )
            )
        }
    }
}
