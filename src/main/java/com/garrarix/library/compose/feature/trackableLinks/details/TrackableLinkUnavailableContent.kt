/*
 * Renders the link-unavailable row. It first hides the segment control through the shared flag,
 * then shows LinkUnavailableScreen with the item's flipbook name and the stored orientation.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.garrarix.library.compose.feature.trackableLinks.errors.LinkUnavailableScreen
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
internal class TrackableLinkUnavailableContent(
    private val state: TrackableLinkDetailItem,
    private val isPortraitOrientation: Boolean,
    private val dirty: Int,
    private val isHideSegmentControl: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The flag is set during composition and never reset here, so the segment control stays
        // hidden while this row is shown.
        isHideSegmentControl.value = true
        // The item must be a LinkUnavailable, since any other variant throws ClassCastException on
        // the cast below.
        LinkUnavailableScreen(
            flipbookName = (state as TrackableLinkDetailItem.LinkUnavailable).flipbookName,
            isPortrait = isPortraitOrientation
        )
    }
}
