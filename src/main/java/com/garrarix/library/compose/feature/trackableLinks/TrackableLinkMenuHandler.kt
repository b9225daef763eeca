/*
 * Runs when a link's menu button is pressed. It wraps that link's fields, together with the shared
 * handlers, view model, connection flag and context, in a new TrackableLinkActions listener. It
 * then hands the listener to onMenuButtonClick with the enabled and active flags, so each menu
 * acts on its own link.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class TrackableLinkMenuHandler(
    private val onMenuButtonClick: (Boolean, Boolean, TrackableLinkActionListener) -> Unit,
    private val onShareClick: (String, String) -> Unit,
    private val onCopyLinkClick: (String) -> Unit,
    private val onOpenSettingScreen: (String, String, String, Boolean) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : (String, String, String, String, Boolean, Boolean) -> Unit {

    override operator fun invoke(hash: String, linkName: String, linkUrl: String, linkId: String, isEnabled: Boolean, isActive: Boolean) {
        // Arguments go in constructor order; several are Strings, so a swapped pair would still
        // compile.
        val listener = TrackableLinkActions(
            onShareClick,
            linkName,
            linkUrl,
            onCopyLinkClick,
            onOpenSettingScreen,
            hash,
            linkId,
            viewModel,
            isConnected,
            onShowAlertDialog,
            context
        )
        onMenuButtonClick(isEnabled, isActive, listener)
    }
}
