/*
 * Decides whether a request to open a link's setting screen may go ahead. Plain edits are always
 * forwarded with the replicate flag false, whatever the connection state. Replicate requests are
 * forwarded with the flag true only when connected; otherwise they are replaced by a one-button
 * no-connection dialog.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.compose.R
import com.garrarix.library.compose.view.model.AlertDialogData

internal class SettingScreenOpener(
    private val isConnected: Boolean,
    private val onOpenSettingScreen: (String, String, String, Boolean) -> Unit,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : (String, String, String, Boolean) -> Unit {

    override operator fun invoke(
        trackableLinkHashId: String,
        trackableLinkName: String,
        trackableLinkId: String,
        isFromReplicate: Boolean
    ) {
        // Non-replicate requests skip the connection check, so editing works offline.
        if (!isFromReplicate) {
            onOpenSettingScreen(trackableLinkHashId, trackableLinkName, trackableLinkId, false)
            return
        }

        // Replicating a link requires a connection
        if (isConnected) {
            onOpenSettingScreen(trackableLinkHashId, trackableLinkName, trackableLinkId, true)
            return
        }

        // In the offline replicate case, no screen is opened.
        onShowAlertDialog(
            AlertDialogData(
                title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                message = context.getString(R.string.trackableLink_cannotReplicateLinkWithoutConnection_text),
                actionButtonText = context.getString(R.string.common_ok)
            )
        )
    }
}
