/*
 * Shows an error alert that pairs the model's connection-error title with a caller-supplied
 * message, so one action type covers several error texts.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import dev.icerock.moko.resources.desc.StringDesc

class ChangeStateShowErrorAlert(
    private val model: TrackableLinkDetailsViewModel,
    private val errorText: StringDesc
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        dispatchEvent.showErrorAlert(model.strings.connectionErrorPopupTitle, errorText)
    }

}
