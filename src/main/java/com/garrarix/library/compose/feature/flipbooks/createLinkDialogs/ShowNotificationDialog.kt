/*
 * No-argument callback that sets the shared isNotificationDialogShow state to true on each call,
 * whatever its current value.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.runtime.MutableState

class ShowNotificationDialog(private val isNotificationDialogShow: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isNotificationDialogShow.value = true
    }
}
