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

/**
 * Full-screen form for creating or editing a trackable link. Each switch shows as on when the view
 * model holds an enabled date or while its picker is pending.
 */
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
    val onNotOpenedUntilUnix = observeAsState(viewModel.onNotOpenedUntilUnix)
    val autoDisableUntilUnix = observeAsState(viewModel.autoDisableUntilUnix)
    val state = observeAsState(alertData)
    // Each of these two flags keeps its switch on while the date picker is open, before the view
    // model holds an enabled date. Both picker buttons reset the flag so the view model's value
    // decides again.
    var isDisableOnTempChecked by remember { mutableStateOf(false) }
    var isIfNotOpenByTempChecked by remember { mutableStateOf(false) }

    // The date pickers need an activity. Without one, nothing is drawn.
    val activity = LocalContext.current.getActivity() ?: return

    CreateLinkFullScreenContent(
        viewModel = viewModel,
        keyboardSize = keyboardSize,
        trackableLinkName = trackableLinkName,
        isEditLink = isEditLink,
        showTitle = showTitle,
        autoDisableText = autoDisableUntilUnix.value?.formattedDate ?: "",
        ifNotOpenByText = onNotOpenedUntilUnix.value?.formattedDate ?: "",
        isDisableOn = autoDisableUntilUnix.value?.isEnabled == true || isDisableOnTempChecked,
        isIfNotOpenBy = onNotOpenedUntilUnix.value?.isEnabled == true || isIfNotOpenByTempChecked,
        alertData = state.value,
        onDisableOnCheckedChange = { newIsDisableOnChecked: Boolean? ->
            isDisableOnTempChecked = newIsDisableOnChecked == true
            if (newIsDisableOnChecked == false) {
                // Only an explicit false clears the date. Null also opens the picker, but it
                // leaves the temporary flag off.
                viewModel.updateAutoDisableUntil(checked = false)
            } else {
                showDatePickerDialog(
                    activity = activity,
                    startCalendar = autoDisableUntilUnix.value?.dateUnix ?: 0L,
                    minDateUnix = viewModel.minDateUnix,
                    maxDateUnix = null,
                    onPositiveClickListener = { dateUnix ->
                        viewModel.updateAutoDisableUntil(chosenDateUnix = dateUnix, checked = true)
                        isDisableOnTempChecked = false

                    },
                    onNegativeClickListener = {
                        isDisableOnTempChecked = false
                    }
                )
            }
        },
        onIfNotOpenByCheckedChange = { newIsIfNotOpenByChecked: Boolean? ->
            isIfNotOpenByTempChecked = newIsIfNotOpenByChecked == true
            if (newIsIfNotOpenByChecked == false) {
                viewModel.updateOnNotOpenedUntil(checked = false)
            } else {
                showDatePickerDialog(
                    activity = activity,
                    startCalendar = onNotOpenedUntilUnix.value?.dateUnix ?: 0L,
                    minDateUnix = viewModel.minDateUnix,
                    maxDateUnix = if (autoDisableUntilUnix.value?.isEnabled == true) {
                        viewModel.onNotOpenedUntilMaxUnix
                    } else {
                        null
                    },
                    onPositiveClickListener = { dateUnix ->
                        viewModel.updateOnNotOpenedUntil(chosenDateUnix = dateUnix, checked = true)
                        isIfNotOpenByTempChecked = false

                    },
                    onNegativeClickListener = {
                        isIfNotOpenByTempChecked = false
                    }
                )
            }
        },
        onSaveClick = onDismissClick
    )
}
