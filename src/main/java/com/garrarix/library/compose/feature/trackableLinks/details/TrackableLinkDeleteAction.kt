/*
 * Starts link deletion by asking the host to show an alert dialog. When connected, the dialog asks
 * for confirmation and names the link, and its delete button runs DeleteLinkConfirmAction with the
 * view model and link state. Otherwise, a single-button notice explains that deletion needs a
 * connection. Connectivity is fixed when the object is built, so a change in connection state
 * needs a new instance.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class TrackableLinkDeleteAction(
    private val isConnected: Boolean,
    private val onShowAlertDialog: (alertData: AlertDialogData) -> Unit,
    private val context: Context,
    private val linkData: MutableState<TrackableLinkDetailItem.TrackableLinkItem>,
    private val viewModel: TrackableLinkDetailsViewModel
) : () -> Unit {
    override fun invoke() {
        // The link name is read from the mutable state when the action runs, not when it is built,
        // so the message shows the name current at click time.
        if (isConnected) {
            onShowAlertDialog(
                AlertDialogData(
                    title = context.getString(R.string.trackableLink_deleteLinkAlert_title),
                    message = context.getString(
                        R.string.trackableLink_deleteLinkAlert_text,
                        linkData.value.name
                    ),
                    isShowNegativeButton = true,
                    actionButtonText = context.getString(R.string.common_delete),
                    actionButtonColor = colorNegative,
                    negativeButtonText = context.getString(R.string.common_cancel),
                    onPositiveButtonClick = DeleteLinkConfirmAction(viewModel, linkData)
                )
            )
        } else {
            // Only an OK button is set here, and no positive action is passed.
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
