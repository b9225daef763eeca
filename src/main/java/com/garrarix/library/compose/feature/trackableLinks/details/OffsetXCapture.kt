package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import kotlin.jvm.internal.Ref

// Lambda to capture the horizontal position of any cell
internal class OffsetXCapture(
    private val offsetX: Ref.FloatRef,
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        // This is overwritten on every call and is relative to the parent, not the screen.
        offsetX.element = coordinates.positionInParent().x
    }
}
