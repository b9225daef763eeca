/*
 * Turns a delete request for a link id and display name into one alert dialog. When connected, it
 * shows a confirmation with a cancel button and a negative-coloured delete button whose positive
 * action is a DeleteLinkCallback that calls the view model's delete; otherwise it shows a
 * one-button no-connection notice and deletes nothing. The connection flag is fixed at
 * construction, so the handler keeps the state it was built with.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkDialogHandler(
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context,
    private val viewModel: TrackableLinksViewModel
) : (String, String) -> Unit {
    /**
     * The name is only formatted into the message, and the id is only held by the callback, so
     * deletion waits for the positive button.
     */
    override operator fun invoke(id: String, name: String) {
        if (isConnected) {
            onShowAlertDialog(
                AlertDialogData(
                    title = context.getString(R.string.trackableLink_deleteLinkAlert_title),
                    message = context.getString(R.string.trackableLink_deleteLinkAlert_text, name),
                    isShowNegativeButton = true,
                    actionButtonText = context.getString(R.string.common_delete),
                    actionButtonColor = colorNegative,
                    negativeButtonText = context.getString(R.string.common_cancel),
                    onPositiveButtonClick = DeleteLinkCallback(viewModel, id)
                )
            )
            // Returning here keeps the no-connection dialog from also being shown.
            return
        }

        val title = context.getString(R.string.common_noInternetConnectionErrorPopup_title)
        val message = context.getString(R.string.trackableLink_cannotDeleteLinkWithoutConnection_text)
        val okButton = context.getString(R.string.common_ok)
        onShowAlertDialog(
            AlertDialogData(
                title = title,
                message = message,
                actionButtonText = okButton
            )
        )
    }
}
