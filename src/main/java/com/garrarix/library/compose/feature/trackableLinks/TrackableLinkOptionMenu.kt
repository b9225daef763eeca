/*
 * Builds the action menu for one trackable link as a Material dropdown whose open state belongs
 * wholly to the caller through isShowMenu and onDismissMenu. The isLinkEnabled flag chooses the
 * items: an enabled link gets Share, Copy, Edit, Disable, Replicate, Delete and Cancel (seven),
 * while a disabled link gets Edit, Enable, Replicate, Delete and Cancel (five). Each item is drawn
 * by MenuItem and only runs its own callback. Only Cancel or an outside tap calls onDismissMenu,
 * so the caller must clear isShowMenu itself after any other action.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.optionMenuTypography

@Composable
fun TrackableLinkOptionMenu(
    modifier: Modifier,
    isShowMenu: Boolean,
    isLinkEnabled: Boolean,
    onShareClick:() -> Unit,
    onCopyLinkClick: () -> Unit,
    onEnableClick: () -> Unit,
    onDisableClick: () -> Unit,
    onReplicateClick: () -> Unit,
    onEditSettingClick:() -> Unit,
    onDeleteClick: () -> Unit,
    onDismissMenu:() -> Unit
){
    // Material 2 DropdownMenu takes its surface shape from shapes.medium, so overriding it here
    // rounds the menu's corners to 8dp without changing the theme outside this call.
    MaterialTheme(
        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(8.dp))
    ) {
        // The caller's modifier places this Box, and the Box is the anchor the dropdown pops up
        // from.
        Box(modifier = modifier ,contentAlignment = Alignment.TopStart) {
            // Tapping outside or pressing back calls onDismissMenu, the same callback Cancel uses.
            DropdownMenu(expanded = isShowMenu , onDismissRequest = onDismissMenu,
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(colorWhite)
                    .width(244.dp)
            ) {
                // Share and Copy only make sense for a live link, so both are hidden when it is
                // disabled.
                if(isLinkEnabled)
                {
                    MenuItem(
                        name = stringResource(id = R.string.trackableLink_options_share),
                        typography = optionMenuTypography.h1,
                        onItemClick = onShareClick)
                    Divider(
                        color = dividerColor, thickness = 0.5.dp
                    )
                }
                if(isLinkEnabled)
                {
                    MenuItem(
                        name = stringResource(id = R.string.trackableLink_options_copy),
                        typography = optionMenuTypography.h1,
                        onItemClick = onCopyLinkClick)
                    Divider(
                        color = dividerColor, thickness = 0.5.dp
                    )
                }
                // Edit appears in both states and is always the first item when the link is
                // disabled.
                MenuItem(
                    name = stringResource(id = R.string.trackableLink_options_edit),
                    typography = optionMenuTypography.h1,
                    onItemClick = onEditSettingClick)
                Divider(
                    color = dividerColor, thickness = 0.5.dp
                )
                // This branch and the next have opposite conditions, so exactly one of Enable or
                // Disable is shown.
                if(!isLinkEnabled){
                    MenuItem(
                        name = stringResource(id = R.string.trackableLink_options_enable),
                        typography = optionMenuTypography.h1,
                        onItemClick = onEnableClick)
                    Divider(
                        color = dividerColor, thickness = 0.5.dp
                    )
                }
                if(isLinkEnabled){
                    MenuItem(
                        name = stringResource(id = R.string.trackableLink_options_disable),
                        typography = optionMenuTypography.h1,
                        onItemClick = onDisableClick)
                    Divider(
                        color = dividerColor, thickness = 0.5.dp
                    )
                }
                MenuItem(
                    name = stringResource(id = R.string.trackableLink_options_replicate),
                    typography = optionMenuTypography.h1,
                    onItemClick = onReplicateClick)
                Divider(
                    color = dividerColor, thickness = 0.5.dp
                )
                // Delete uses the h2 style from optionMenuTypography so it looks different from
                // the h1 items.
                MenuItem(
                    name = stringResource(id = R.string.trackableLink_options_delete),
                    typography = optionMenuTypography.h2,
                    onItemClick = onDeleteClick)
                Divider(
                    color = dividerColor, thickness = 0.5.dp
                )
                // Cancel is the last item and has no divider after it, so every other item is
                // separated by a 0.5dp line.
                MenuItem(
                    name = stringResource(id = R.string.trackableLink_options_cancel),
                    typography = optionMenuTypography.h1,
                    onItemClick = onDismissMenu)
            }
        }
    }
}

/**
 * Wraps DropdownMenuItem with a single text label indented 10dp at its start, and calls
 * onItemClick when it is tapped.
 */
@Composable
fun MenuItem(
    name:String,
    typography: TextStyle,
    onItemClick:()-> Unit)
{
    DropdownMenuItem(onClick = onItemClick) {
        Text(
            name,
            modifier = Modifier.padding(start = 10.dp),
            style = typography
        )
    }
}
