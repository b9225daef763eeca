/*
 * Binds one link's data to its menu actions through TrackableLinkActionListener. Share and copy
 * hand the name and URL to injected handlers, enable and disable go straight to the view model,
 * and edit opens the setting screen without the replicate flag. Replicate and delete depend on the
 * connection flag captured at construction: offline, each shows a no-connection dialog; online,
 * replicate opens the setting screen in replicate mode and delete asks for confirmation first.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

class TrackableLinkActions(
    private val shareHandler: (String, String) -> Unit,
    private val linkName: String,
    private val linkUrl: String,
    private val copyLinkHandler: (String) -> Unit,
    private val openSettingHandler: (String, String, String, Boolean) -> Unit,
    private val hash: String,
    private val linkId: String,
    private val viewModel: TrackableLinksViewModel,
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : TrackableLinkActionListener {

    override fun onShareClick() {
        shareHandler(linkName, linkUrl)
    }

    override fun onCopyLinkClick() {
        copyLinkHandler(linkUrl)
    }

    /**
     * Edit passes false for replicate and has no connection check.
     */
    override fun onEditSettingClick() {
        openSettingHandler(hash, linkName, linkId, false)
    }

    /**
     * Enable and disable call the view model directly, with no dialog and no connection check.
     */
    override fun onEnableClick() {
        viewModel.enable(linkId)
    }

    override fun onReplicateClick() {
        // Replicate passes true, so the setting screen opens in replicate mode; when offline it
        // never opens.
        if (isConnected) {
            openSettingHandler.invoke(hash, linkName, linkId, true)
        } else {
            onShowAlertDialog(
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

    override fun onDeleteClick() {
        // The view model's delete runs only if the user presses the confirmation's delete button,
        // through DeleteLinkFromMenuCallback.
        if (isConnected) {
            onShowAlertDialog(
                AlertDialogData(
                    title = context.getString(R.string.trackableLink_deleteLinkAlert_title),
                    message = context.getString(R.string.trackableLink_deleteLinkAlert_text, linkName),
                    isShowNegativeButton = true,
                    actionButtonText = context.getString(R.string.common_delete),
                    actionButtonColor = colorNegative,
                    negativeButtonText = context.getString(R.string.common_cancel),
                    onPositiveButtonClick = DeleteLinkFromMenuCallback(viewModel, linkId)
                )
            )
        } else {
            onShowAlertDialog(
                AlertDialogData(
                    title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(R.string.trackableLink_cannotDeleteLinkWithoutConnection_text),
                    actionButtonText = context.getString(R.string.common_ok)
                )
            )
        }
    }
}
