/*
 * Maps a link id and name to one alert dialog: offline, a single OK button explains that deletion
 * needs a connection; online, a confirmation with cancel and a negative-coloured delete button
 * appears, and only its positive button runs DeleteLinkCallbackAlt to call the view model's
 * delete. The handler never deletes directly, and its connection flag is captured once at
 * construction.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class DeleteLinkDialogHandlerAlt(
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context,
    private val viewModel: TrackableLinksViewModel
) : (String, String) -> Unit {

    /**
     * linkName fills the message placeholder, and linkId is held by the callback until the user
     * confirms.
     */
    override fun invoke(linkId: String, linkName: String) {
        if (!isConnected) {
            onShowAlertDialog(
                AlertDialogData(
                    title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                    message = context.getString(R.string.trackableLink_cannotDeleteLinkWithoutConnection_text),
                    actionButtonText = context.getString(R.string.common_ok)
                )
            )
            // Early return so an offline request never reaches the confirmation dialog.
            return
        }

        val dialogData = AlertDialogData(
            title = context.getString(R.string.trackableLink_deleteLinkAlert_title),
            message = context.getString(R.string.trackableLink_deleteLinkAlert_text, linkName),
            isShowNegativeButton = true,
            actionButtonText = context.getString(R.string.common_delete),
            actionButtonColor = colorNegative,
            negativeButtonText = context.getString(R.string.common_cancel),
            onPositiveButtonClick = DeleteLinkCallbackAlt(viewModel, linkId)
        )
        onShowAlertDialog(dialogData)
    }
}
