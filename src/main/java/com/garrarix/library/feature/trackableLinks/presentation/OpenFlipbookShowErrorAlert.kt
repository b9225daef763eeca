/*
 * Shows an error alert with a title and message held in shared mutable references.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import dev.icerock.moko.resources.desc.StringDesc
import kotlin.jvm.internal.Ref

class OpenFlipbookShowErrorAlert(
    private val title: Ref.ObjectRef<StringDesc>,
    private val message: Ref.ObjectRef<StringDesc>
) : (TrackableLinkDetailsViewModel.EventsListener) -> Unit {

    override fun invoke(dispatchEvent: TrackableLinkDetailsViewModel.EventsListener) {
        // element is read only at invocation, so the alert shows what the references hold then,
        // not at construction.
        dispatchEvent.showErrorAlert(title.element, message.element)
    }

}
