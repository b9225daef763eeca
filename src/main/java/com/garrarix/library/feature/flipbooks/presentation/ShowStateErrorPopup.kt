/*
 * An event that passes the title and message fixed at construction to the listener's error popup.
 */
package com.garrarix.library.feature.flipbooks.presentation

import dev.icerock.moko.resources.desc.StringDesc

internal class ShowStateErrorPopup(private val title: StringDesc, private val message: StringDesc) : (FlipbooksViewModel.EventsListener) -> Unit {
    override fun invoke(dispatchEvent: FlipbooksViewModel.EventsListener) {
        dispatchEvent.showErrorPopup(title, message)
    }
}
