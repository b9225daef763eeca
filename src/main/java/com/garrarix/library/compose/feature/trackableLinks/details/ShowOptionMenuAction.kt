/*
 * Function object that, when invoked, hands the link's current active state and a newly built
 * LinkActionListenerImpl to showOptionMenu. Each call builds a new listener from the same captured
 * callbacks and state holders. Menus opened at different times therefore share linkData and
 * flipbookData, but every listener uses the single isConnected value captured by this object.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

/**
 * Shows the option menu for the current link state with a [LinkActionListenerImpl]
 * built from the captured values.
 */
internal class ShowOptionMenuAction(
    private val showOptionMenu: (com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState, com.garrarix.library.compose.feature.trackableLinks.TrackableLinkActionListener) -> kotlin.Unit,
    private val linkData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.TrackableLinkItem>,
    private val shareClick: () -> kotlin.Unit,
    private val copyLinkClick: () -> kotlin.Unit,
    private val openSettingScreen: (String, String, String, Boolean) -> kotlin.Unit,
    private val flipbookData: androidx.compose.runtime.MutableState<com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem.FlipbookItem>,
    private val viewModel: com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel,
    private val isConnected: Boolean,
    private val showAlertDialog: (com.garrarix.library.compose.view.model.AlertDialogData) -> kotlin.Unit,
    private val context: android.content.Context
) : () -> Unit {
    override operator fun invoke() {
        // Reading linkData.value.state at invoke time means the menu gets the link's state as of
        // the tap, not as of construction.
        showOptionMenu(
            linkData.value.state,
            LinkActionListenerImpl(shareClick, copyLinkClick, openSettingScreen, flipbookData, linkData, viewModel, isConnected, showAlertDialog, context),
        )
    }
}
