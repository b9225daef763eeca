/*
 * Defines two reusable lazy-list item lambdas for the private and shared folder section headers.
 * Each one passes its own localized string resource to FolderTitleItem.
 */
package com.garrarix.library.compose.feature.folders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrarix.compose.R

val privateHeaderItem: @Composable LazyItemScope.() -> Unit = {
    FolderTitleItem(stringResource(R.string.folders_header_private))
}

val sharedHeaderItem: @Composable LazyItemScope.() -> Unit = {
    FolderTitleItem(stringResource(R.string.folders_header_shared))
}
