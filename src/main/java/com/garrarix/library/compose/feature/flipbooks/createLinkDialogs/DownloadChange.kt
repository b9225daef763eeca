/*
 * Handles the download toggle by replacing the view model's onDownload with a new OnViewSetting
 * built from the switch state.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class DownloadChange(private val viewModel: CreateTrackableLinkViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // The amount follows the flag: true gives OnViewSetting(1, true), false gives
        // OnViewSetting(0, false).
        viewModel.onDownload.value = OnViewSetting(if (enabled) 1 else 0, enabled)
    }
}
