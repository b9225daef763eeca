/*
 * Handles text-field changes for the link name. Each accepted edit is copied into the field state,
 * the local name state and the view model's linkName, and over-long input is rejected.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

class CreateLinkNameChange(
    private val viewModel: CreateTrackableLinkViewModel,
    private val textFieldState: MutableState<TextFieldValue>,
    private val linkName: MutableState<String>
) : (TextFieldValue) -> Unit {
    override fun invoke(state: TextFieldValue) {
        // Input longer than 60 characters is ignored
        if (state.text.length <= LinkNameChangeLambda.MAX_TITLE_LENGTH) {
            // A rejected edit leaves all three states at their previous values, so the field keeps
            // showing the last accepted text.
            textFieldState.value = state
            linkName.value = state.text
            viewModel.linkName.value = state.text
        }
    }
}
