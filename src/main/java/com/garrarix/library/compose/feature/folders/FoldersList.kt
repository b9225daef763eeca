/*
 * Renders a scrollable folder list split into a private and a shared section, each preceded by a
 * header item only when that section has folders. FoldersList turns the nullable Folders model
 * into two lists and emits one FolderItem per folder, passing taps back through onFolderClick with
 * that folder's id. FolderItem draws one row whose background, accent bar and title indent all
 * follow the selected flag. FolderTitleItem draws a header text above a divider, and the previews
 * show the header and both row states.
 */
package com.garrarix.library.compose.feature.folders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.FoldersTypography
import com.garrarix.library.compose.utils.blueItemBackground
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.flippingBooksTypography
import com.garrarix.library.compose.utils.textColorDark
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorLight
import com.garrarix.library.feature.folders.models.Folders

@Composable
fun FoldersList(
    modifier: Modifier,
    folders: Folders?,
    onFolderClick: (id: String?) -> Unit
) {

    // A null Folders, or a null section list, becomes an empty list, so that section renders
    // nothing, header included.
    val privateFolders = folders?.private ?: emptyList()
    val sharedFolders = folders?.shared ?: emptyList()

    LazyColumn(
        modifier = modifier.fillMaxSize()
    ) {

        if (privateFolders.isNotEmpty()) {
            // The string resource id also serves as the lazy-list key for the header, so each
            // section's header gets its own key.
            item(key = R.string.folders_header_private, content = privateHeaderItem)
        }

        // Each row is keyed by its folder id, or by an empty string when the id is null, so a row
        // keeps its item state when the list reorders.
        items(
            items = privateFolders,
            key = { it.id ?: "" },
        ) { folder ->
            FolderItem(
                title = folder.name,
                count = folder.publicationCount.toString(),
                isSelected = folder.selected,
            ) {
                // The id is passed on unchanged and may be null. The highlight comes only from
                // folder.selected, so a tap changes it only if the caller updates the model.
                onFolderClick(folder.id)
            }
        }

        if (sharedFolders.isNotEmpty()) {
            item(key = R.string.folders_header_shared, content = sharedHeaderItem)
        }

        items(
            items = sharedFolders,
            key = { it.id ?: "" },
        ) { folder ->
            FolderItem(
                title = folder.name,
                count = folder.publicationCount.toString(),
                isSelected = folder.selected,
            ) {
                onFolderClick(folder.id)
            }
        }

    }
}

@Composable
fun FolderTitleItem(
    title: String
) {
    Column {
        Text(
            text = title,
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp, bottom = 10.dp),
            color = textColorDark,
            style = FoldersTypography.titleTextStyle
        )
        Divider(color = dividerColor)
    }
}

@Composable
fun FolderItem(
    title: String, count: String, isSelected: Boolean, onClick: () -> Unit
) {
    val background = when (isSelected) {
        true -> blueItemBackground
        false -> colorWhite
    }
    // IntrinsicSize.Min gives the row a fixed height equal to its tallest child, so the accent
    // Spacer's fillMaxHeight stretches to the row's height.
    Row(
        modifier = Modifier
            .background(background)
            .height(IntrinsicSize.Min)
            .selectable(selected = isSelected, onClick = onClick),
    ) {

        // Selection border
        if (isSelected) {
            Spacer(
                Modifier
                    .fillMaxHeight()
                    .width(4.dp)
                    .background(colorAccent)
            )
        }

        // Weight 1 gives the title all the space the count leaves, so a long title is cut off with
        // an ellipsis instead of pushing the count out. The start padding drops from 20dp to 16dp
        // when the row is selected, which makes up for the 4dp accent bar (4 + 16 = 20), so the
        // title stays in the same place.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f)
                .padding(vertical = 13.dp)
                .padding(start = if (isSelected) 16.dp else 20.dp),
            text = title,
            color = textColorDefault,
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = flippingBooksTypography.h2,
        )

        // The count is measured first and sits at the end of the row, with 16dp on each side.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = 16.dp),
            text = count,
            color = textColorLight,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.End,
            style = flippingBooksTypography.h2,
        )
    }
}

@Preview
@Composable
fun FolderTitleItemPreview() {
    FolderTitleItem(title = "Private folders")
}

@Preview
@Composable
fun FolderItemPreview_unselected() {
    FolderItem(title = "Some folder", count = "0", isSelected = false) {
        // NO OP.
    }
}

@Preview
@Composable
fun FolderItemPreview_selected() {
    // The title contains a line break, which tests the one-line limit on a selected row with a
    // three-digit count.
    FolderItem(title = "Some other\nfolder", count = "420", isSelected = true) {
        // NO OP.
    }
}
