/*
 * Turns a click on a row's menu button into a call to onMenuButtonClick, passing the row's two
 * enable flags and a listener bound to that row. Each click builds a fresh
 * TrackableLinkActionHandler from the row's hash, name, url and id. It also passes the callbacks,
 * view model, connection flag and context held here, so whatever menu choice follows acts on the
 * link that was clicked.
 */
package com.garrarix.library.compose.feature.trackableLinks

import android.content.Context

import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

internal class MenuButtonClickHandler(
    private val onMenuButtonClick: (isEnabled: Boolean, isDisabled: Boolean, TrackableLinkActionListener) -> Unit,
    private val onShareClick: (linkName: String, linkUrl: String) -> Unit,
    private val onCopyLinkClick: (linkUrl: String) -> Unit,
    private val onOpenSettingScreen: (hash: String, linkName: String, linkId: String, isReplicate: Boolean) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val isConnected: Boolean,
    private val onShowAlertDialog: (AlertDialogData) -> Unit,
    private val context: Context
) : (
    String,
    String,
    String,
    String,
    Boolean,
    Boolean
) -> Unit {

    override fun invoke(
        hash: String,
        name: String,
        url: String,
        id: String,
        isEnabled: Boolean,
        isDisabled: Boolean
    ) {
        // isConnected was captured when this handler was constructed, so the listener gets that
        // value rather than the connection state at click time.
        onMenuButtonClick.invoke(
            isEnabled,
            isDisabled,
            TrackableLinkActionHandler(
                onShareClick,
                name,
                url,
                onCopyLinkClick,
                onOpenSettingScreen,
                hash,
                id,
                viewModel,
                isConnected,
                onShowAlertDialog,
                context
            )
        )
    }
}
