/*
 * Builds the options dropdown for a trackable link's details screen and picks its entries from the
 * link's ActiveState. TrackableLinkDetailsMenu wraps a DropdownMenu in a locally adjusted
 * MaterialTheme and lays out each entry through MenuItem, with a thin divider between entries. The
 * caller's isShowMenu flag alone decides whether the menu is open. The menu keeps no state of its
 * own and only reports taps and dismissal through the callbacks.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.optionMenuTypography
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.compose.R

@Composable
fun TrackableLinkDetailsMenu(
    modifier : Modifier,
    isShowMenu : Boolean,
    activeState: ActiveState,
    onShareClick : () -> Unit,
    onCopyLinkClick : () -> Unit,
    onEnableClick: () -> Unit,
    onDisableClick: () -> Unit,
    onReplicateClick: () -> Unit,
    onEditSettingClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onDismissClick : () -> Unit,
) {
    // Only the medium shape is replaced, with 8dp rounded corners, so the dropdown surface, which
    // takes its shape from the theme, gets rounded corners while the other theme shapes are copied
    // unchanged.
    MaterialTheme (
        shapes = MaterialTheme.shapes.copy(
            medium = RoundedCornerShape(8.dp)
        )
            ){
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Closing from outside the menu goes to onDismissClick, the same callback as the
            // Cancel entry, so both ways of leaving the menu reach the caller identically.
            DropdownMenu(
                expanded = isShowMenu,
                onDismissRequest = onDismissClick,
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(colorWhite)
                    .width(244.dp)
            ) {
                // With ENABLED the menu shows Share, Copy, Edit, Disable, Replicate, Delete and
                // Cancel, which is 7 entries. With DISABLED it shows Edit, Enable, Replicate,
                // Delete and Cancel, which is 5. Any other state shows only Edit, Replicate,
                // Delete and Cancel.
                if (activeState == ActiveState.ENABLED){
                    MenuItem(
                        name = stringResource(R.string.trackableLink_options_share),
                        typography = optionMenuTypography.h1,
                        onItemClick = onShareClick
                    )
                    Divider(color = dividerColor, thickness = 0.5.dp)
                }
                if (activeState == ActiveState.ENABLED){
                    MenuItem(
                        name = stringResource(R.string.trackableLink_options_copy),
                        typography = optionMenuTypography.h1,
                        onItemClick = onCopyLinkClick
                    )
                    Divider(color = dividerColor, thickness = 0.5.dp)
                }
                MenuItem(
                    name = stringResource(R.string.trackableLink_options_edit),
                    typography = optionMenuTypography.h1,
                    onItemClick = onEditSettingClick
                )
                Divider(color = dividerColor, thickness = 0.5.dp)
                // Enable and Disable exclude each other, so at most one toggle entry appears, and
                // it offers the opposite of the current state.
                if (activeState == ActiveState.DISABLED){
                    MenuItem(
                        name = stringResource(R.string.trackableLink_options_enable),
                        typography = optionMenuTypography.h1,
                        onItemClick = onEnableClick
                    )
                    Divider(color = dividerColor, thickness = 0.5.dp)
                }
                if (activeState == ActiveState.ENABLED){
                    MenuItem(
                        name = stringResource(R.string.trackableLink_options_disable),
                        typography = optionMenuTypography.h1,
                        onItemClick = onDisableClick
                    )
                    Divider(color = dividerColor, thickness = 0.5.dp)
                }
                MenuItem(
                    name = stringResource(R.string.trackableLink_options_replicate),
                    typography = optionMenuTypography.h1,
                    onItemClick = onReplicateClick
                )
                Divider(color = dividerColor, thickness = 0.5.dp)
                // Delete is the only entry styled with h2 instead of h1, which sets it apart
                // visually from the other actions.
                MenuItem(
                    name = stringResource(R.string.trackableLink_options_delete),
                    typography = optionMenuTypography.h2,
                    onItemClick = onDeleteClick
                )
                Divider(color = dividerColor, thickness = 0.5.dp)
                // Cancel is last, so no divider follows it.
                MenuItem(
                    name = stringResource(R.string.trackableLink_options_cancel),
                    typography = optionMenuTypography.h1,
                    onItemClick = onDismissClick
                )
            }
        }
    }
}

/**
 * Renders one menu row. DropdownMenuItem makes the whole row clickable, and the label is indented
 * 10dp from the start.
 */
@Composable
fun MenuItem(
    name : String,
    typography: TextStyle,
    onItemClick: () -> Unit,
){
    DropdownMenuItem(
        onClick = onItemClick
    ) {
        Text(
            text = name,
            modifier = Modifier.padding(start = 10.dp),
            style = typography
        )
    }
}
