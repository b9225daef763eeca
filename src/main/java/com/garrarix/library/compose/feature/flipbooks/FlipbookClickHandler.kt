/*
 * Decides what tapping a flipbook does. In debug mode with no debug URL set, a flipbook that is
 * not yet downloaded has its id stored and the debug URL dialog flag raised. In every other case
 * the flipbook opens at once.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.runtime.MutableState

import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel

class FlipbookClickHandler(
    private val canEnableDebug: Boolean,
    private val viewModel: FlipbooksViewModel,
    private val sendDataToViewingFlipbook: (Boolean) -> Unit,
    private val flipbookIdToOpen: MutableState<String>,
    private val isShowDebugUrlDialog: MutableState<Boolean>,
) : (String, FlipbookStatus) -> Unit {
    override fun invoke(id: String, flipbookStatus: FlipbookStatus) {
        // Debug mode applies only when both the constructor flag and the view model report it.
        val isDebugMode = canEnableDebug && viewModel.isDebugMode()
        val isDebugUrlAbsent = viewModel.getDebugUrl() == null
        if (flipbookStatus is FlipbookStatus.NotDownloaded && isDebugMode && isDebugUrlAbsent) {
            // The id is written before the dialog flag is raised.
            flipbookIdToOpen.value = id
            isShowDebugUrlDialog.value = true
        } else {
            viewModel.openFlipbook(id)
            // Passes false here, whereas OpenFlipbookHandler passes true.
            sendDataToViewingFlipbook(false)
        }
    }
}
