/*
 * Renders the folder search field inside an animated visibility scope. It reads the shared input
 * text and the replacing flag, and writes edits into the view model's search text.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrarix.library.compose.feature.flipbooks.search.SearchFoldersField
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class SearchBarContent(
    private val inputText: State<String?>,
    private val isSearchBarReplacing: MutableState<Boolean>,
    private val viewModel: FlipbooksViewModel,
    private val isShowSearch: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        SearchFoldersField(
            inputText = inputText.value.orEmpty(),
            isClearFocus = isSearchBarReplacing.value,
            onValueChange = { newSearchedText ->
                viewModel.searchText.value = newSearchedText
            },
            onClearClick = {
                viewModel.searchText.value = ""
            },
            onNavigateBack = {
                viewModel.searchText.value = ""
                isSearchBarReplacing.value = false
                isShowSearch.value = false
            }
        )
    }
}
