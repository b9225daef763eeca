/*
 * Builds the folders screen as a full-size white column with one main area and a
 * recently-downloaded row beneath it. The main area shows a progress view, an error screen or the
 * folder list, depending on three values observed from the view model. Taps on retry, a folder or
 * the row are passed to the view model.
 */
package com.garrarix.library.compose.feature.folders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.errors.FolderErrorScreen
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.view.ProgressView
import com.garrarix.library.feature.folders.presentation.FoldersViewModel

@Composable
fun FoldersScreen(viewModel: FoldersViewModel) {
    val folders = viewModel.folders.observeAsState().value
    val error = viewModel.errorMessage.observeAsState().value
    val isLoading = viewModel.isFolderLoading.observeAsState().value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Branches are tested in order, so loading hides everything else. The error screen appears
        // only when no folders are loaded, so an error that arrives after folders exist leaves the
        // list on screen. If none of the branches match, nothing is drawn above the row.
        when {
            isLoading -> ProgressView(paddingBottom = 0.dp)
            error != null && folders == null -> error?.let { message ->
            FolderErrorScreen(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .background(colorWhite),
                title = message.title.toString(LocalContext.current),
                description = message.message.toString(LocalContext.current),
                buttonText = stringResource(id = R.string.common_retry),
                onRefreshClick = viewModel::retry
            )
        }
            // weight(1f) makes the list, like the error screen, fill the leftover height, which
            // keeps the row at the bottom.
            folders != null -> FoldersList(
                modifier = Modifier.weight(1f),
                folders = folders,
                onFolderClick = { viewModel.folderSelected(it) }
            )
        }

        val modifier = Modifier
            .customRectBorders(1.dp, 0.dp)
        // When folders is null, the count falls back to 0 and the selection to false, so the row
        // still shows during loading or an error.
        RecentlyDownloadedRow(
            modifier = modifier,
            count = folders?.recentlyDownloadedCount ?: 0,
            isSelected = folders?.isRecentlyDownloadedSelected ?: false,
            onClick = viewModel::recentlyDownloadedSelected
        )
    }
}
