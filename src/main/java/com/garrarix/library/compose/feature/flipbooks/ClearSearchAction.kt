/*
 * Resets the search UI when invoked: it empties the view model's search text, then sets both flags
 * to false so the search bar hides.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

internal class ClearSearchAction(
	private val viewModel: FlipbooksViewModel,
	private val isShowSearch: MutableState<Boolean>,
	private val isSearchBarReplacing: MutableState<Boolean>
) : () -> Unit {

	override fun invoke() {
		viewModel.searchText.value = ""
		isShowSearch.value = false
		isSearchBarReplacing.value = false
	}
}
