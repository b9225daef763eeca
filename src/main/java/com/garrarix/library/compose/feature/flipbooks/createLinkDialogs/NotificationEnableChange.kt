/*
 * Handles the notification toggle by updating the local enabled state and replacing the view
 * model's onView setting with the new flag.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.runtime.MutableState
import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class NotificationEnableChange(
    private val viewModel: CreateTrackableLinkViewModel,
    private val isNotificationEnable: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isNotificationEnable.value = enabled
        // Keeps the previous amount and changes only the flag; a null onView gives amount 0, so
        // null plus true becomes OnViewSetting(0, true).
        viewModel.onView.value =
            OnViewSetting(viewModel.onView.value?.amount ?: 0, enabled)
    }
}
