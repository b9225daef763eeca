/*
 * Gate in front of the setting screen: the four arguments are passed through, with the flag
 * rewritten as a literal. Edits go through at any time, and replicate requests only while
 * connected; an offline replicate request shows a no-connection dialog with a single OK button
 * instead.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.compose.R
import com.garrarix.library.compose.view.model.AlertDialogData

internal class SettingScreenOpenerAlt(
    private val isConnected: Boolean,
    private val onOpenSettingScreen: (String, String, String, Boolean) -> Unit,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : (String, String, String, Boolean) -> Unit {

    override fun invoke(hash: String, linkName: String, linkId: String, isReplicate: Boolean) {
        if (!isReplicate) {
            onOpenSettingScreen(hash, linkName, linkId, false)
            return
        }

        if (isConnected) {
            onOpenSettingScreen(hash, linkName, linkId, true)
            return
        }

        // Reached only when isReplicate is true and the captured connection flag is false.
        onShowAlertDialog(
            AlertDialogData(
                title = context.getString(R.string.common_noInternetConnectionErrorPopup_title),
                message = context.getString(R.string.trackableLink_cannotReplicateLinkWithoutConnection_text),
                actionButtonText = context.getString(R.string.common_ok)
            )
        )
    }
}
