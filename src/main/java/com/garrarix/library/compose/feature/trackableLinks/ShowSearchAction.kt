/*
 * Opens search mode by setting the shared visibility flag; this class only ever sets it to true.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState

internal class ShowSearchAction(
    private val isSearchVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isSearchVisible.value = true
    }
}
