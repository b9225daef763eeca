/*
 * Connects the trackable-link view model to the full-screen create/edit link content and drives
 * its two date switches, "disable on" and "if not opened by". The view model's two date states and
 * the alert data are observed as Compose state. Each switch shows as checked when its stored
 * setting is enabled or when a local temporary flag is set. Turning a switch off clears the
 * setting in the view model at once. Turning it on opens a date picker: accepting writes the date
 * and enables the setting, and either outcome clears the temporary flag.
 */
package com.garrarix.app.feature.flipbooks.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.garrarix.library.compose.feature.flipbooks.createLinkDialogs.CreateLinkFullScreenContent
import com.garrarix.library.compose.utils.getActivity
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import dev.icerock.moko.mvvm.livedata.LiveData

@Composable
fun CreateLinkFullScreen(
    viewModel: CreateTrackableLinkViewModel,
    keyboardSize: LiveData<Float>,
    trackableLinkName: String,
    isEditLink: Boolean,
    showTitle: Boolean,
    alertData: LiveData<AlertDialogData?>,
    onDismissClick: () -> Unit
) {
    val onNotOpenedUntilUnix = viewModel.onNotOpenedUntilUnix.observeAsState()
    val autoDisableUntilUnix = viewModel.autoDisableUntilUnix.observeAsState()
    val state = alertData.observeAsState()
    // These flags keep a switch drawn as on only while its picker is pending; after a cancel the
    // switch falls back to the view model's stored value.
    var isDisableOnTempChecked by remember { mutableStateOf(false) }
    var isIfNotOpenByTempChecked by remember { mutableStateOf(false) }

    // The date pickers need an activity, so with none found the screen renders nothing.
    val activity = LocalContext.current.getActivity() ?: return

    CreateLinkFullScreenContent(
        viewModel = viewModel,
        keyboardSize = keyboardSize,
        trackableLinkName = trackableLinkName,
        isEditLink = isEditLink,
        showTitle = showTitle,
        disableOnDate = autoDisableUntilUnix.value?.formattedDate ?: "",
        ifNotOpenByDate = onNotOpenedUntilUnix.value?.formattedDate ?: "",
        isDisableOnChecked = autoDisableUntilUnix.value?.isEnabled == true || isDisableOnTempChecked,
        isIfNotOpenByChecked = onNotOpenedUntilUnix.value?.isEnabled == true || isIfNotOpenByTempChecked,
        alertData = state.value,
        onDisableOnSwitchClick = { newIsDisableOnChecked: Boolean? ->
            isDisableOnTempChecked = newIsDisableOnChecked == true
            if (newIsDisableOnChecked == false) {
                // A null argument is not false, so it opens the picker, but the temporary flag
                // stays false.
                viewModel.updateAutoDisableUntil(isEnabled = false)
            } else {
                // With no stored date, the picker starts from 0L.
                showDatePickerDialog(
                    activity = activity,
                    currentDate = autoDisableUntilUnix.value?.dateUnix ?: 0L,
                    minDate = viewModel.minDateUnix,
                    maxDate = null,
                    onAcceptDate = { dateUnix ->
                        viewModel.updateAutoDisableUntil(dateUnix = dateUnix, isEnabled = true)
                        isDisableOnTempChecked = false

                    },
                    onCancel = {
                        isDisableOnTempChecked = false
                    }
                )
            }
        },
        onIfNotOpenBySwitchClick = { newIsIfNotOpenByChecked: Boolean? ->
            isIfNotOpenByTempChecked = newIsIfNotOpenByChecked == true
            if (newIsIfNotOpenByChecked == false) {
                viewModel.updateOnNotOpenedUntil(isEnabled = false)
            } else {
                showDatePickerDialog(
                    activity = activity,
                    currentDate = onNotOpenedUntilUnix.value?.dateUnix ?: 0L,
                    minDate = viewModel.minDateUnix,
                    maxDate = if (autoDisableUntilUnix.value?.isEnabled == true) {
                        // The "if not opened by" date gets this upper bound only while
                        // auto-disable is enabled; otherwise it is passed null.
                        viewModel.onNotOpenedUntilMaxUnix
                    } else {
                        null
                    },
                    onAcceptDate = { dateUnix ->
                        viewModel.updateOnNotOpenedUntil(dateUnix = dateUnix, isEnabled = true)
                        isIfNotOpenByTempChecked = false

                    },
                    onCancel = {
                        isIfNotOpenByTempChecked = false
                    }
                )
            }
        },
        onDismissClick = onDismissClick
    )
}
