/*
 * Renders a flipbook's dropdown of actions and picks which entries appear from its FlipbookStatus.
 * FlipbookOptionMenu decides which entries to show and passes each one to MenuItem, which draws a
 * padded text row wired to the caller's callback. The caller alone controls whether the menu is
 * open, through isShowMenu. A tap outside the menu and the Cancel entry both call onDismissClick,
 * so the caller must clear isShowMenu there for the menu to close.
 */
package com.garrarix.library.compose.feature.flipbooks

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

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.optionMenuTypography
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus

@Composable
fun FlipbookOptionMenu(
    modifier: Modifier,
    status: FlipbookStatus,
    isShowMenu: Boolean,
    onDismissClick: () -> Unit,
    onOpenClick: () -> Unit,
    onCreateClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onUpdateClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // Overrides only the medium shape, which the Material DropdownMenu uses for its surface, so
    // the 8dp rounding applies inside this menu and not to the rest of the theme.
    MaterialTheme(
        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(8.dp))
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Entries follow a fixed order: Open, Download, Update, Create link, Delete, Cancel,
            // and status shows or hides the middle ones. Each entry after Open brings its own
            // divider above it, so a hidden entry takes its divider with it and no doubled lines
            // appear.
            DropdownMenu(
                expanded = isShowMenu, onDismissRequest = onDismissClick, modifier = Modifier
                    .align(Alignment.Center)
                    .background(colorWhite)
                    .width(244.dp)
            ) {
                MenuItem(
                    stringResource(R.string.flipbooks_options_open),
                    optionMenuTypography.h1, onOpenClick,
                )
                // Download shows when status equals NotDownloaded, or for a DownloadInProgress
                // whose isActive and isUpdating are both false. An active DownloadInProgress gets
                // no Download entry.
                if (status != FlipbookStatus.NotDownloaded) {
                    if (status is FlipbookStatus.DownloadInProgress && !status.isActive && !status.isUpdating) {
                        Divider(color = dividerColor, thickness = 0.5.dp)
                        MenuItem(
                            stringResource(R.string.flipbooks_options_download),
                            optionMenuTypography.h1, onDownloadClick
                        )
                    }
                } else {
                    Divider(color = dividerColor, thickness = 0.5.dp)
                    MenuItem(
                        stringResource(R.string.flipbooks_options_download),
                        optionMenuTypography.h1, onDownloadClick
                    )
                }
                // Update follows the same pattern: it shows for DownloadedDeprecated, or for an
                // inactive DownloadInProgress with isUpdating true. For example, that inactive
                // updating case yields Open, Update, Create link, Delete, Cancel.
                if (status != FlipbookStatus.DownloadedDeprecated) {
                    if (status is FlipbookStatus.DownloadInProgress && !status.isActive && status.isUpdating) {
                        Divider(color = dividerColor, thickness = 0.5.dp)
                        MenuItem(
                            stringResource(R.string.flipbooks_options_update),
                            optionMenuTypography.h1, onUpdateClick
                        )
                    }
                } else {
                    Divider(color = dividerColor, thickness = 0.5.dp)
                    MenuItem(
                        stringResource(R.string.flipbooks_options_update),
                        optionMenuTypography.h1, onUpdateClick
                    )
                }
                Divider(color = dividerColor, thickness = 0.5.dp)
                MenuItem(
                    stringResource(R.string.flipbooks_options_createLink),
                    optionMenuTypography.h1, onCreateClick
                )
                // Delete is offered for up-to-date, deprecated and in-progress downloads, whether
                // active or not. It uses the h2 style where every other entry uses h1.
                if (status is FlipbookStatus.DownloadedUpToDate || status is FlipbookStatus.DownloadInProgress || status is FlipbookStatus.DownloadedDeprecated) {
                    Divider(color = dividerColor, thickness = 0.5.dp)
                    MenuItem(
                        stringResource(R.string.flipbooks_options_delete),
                        optionMenuTypography.h2, onDeleteClick
                    )
                }
                Divider(color = dividerColor, thickness = 0.5.dp)
                // Cancel reuses onDismissClick, so it has the same effect as tapping outside the
                // menu.
                MenuItem(
                    stringResource(R.string.flipbooks_options_cancel),
                    optionMenuTypography.h1, onDismissClick
                )
            }
        }
    }
}

@Composable
fun MenuItem(name: String, typography: TextStyle, onItemClick: () -> Unit) {
    // Each row calls its callback directly and does not close the menu itself. Closing is left to
    // the caller through isShowMenu.
    DropdownMenuItem(
        onClick = onItemClick
    ) {
        // The label is inset 10dp from the start edge of the row.
        Text(
            text = name,
            modifier = Modifier.padding(start = 10.dp),
            style = typography
        )
    }
}
