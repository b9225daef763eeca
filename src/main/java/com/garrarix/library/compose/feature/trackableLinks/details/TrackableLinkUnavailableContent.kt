package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.garrarix.library.compose.feature.trackableLinks.errors.LinkUnavailableScreen
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
@Composable
internal fun LazyItemScope.TrackableLinkUnavailableContent(
    state: TrackableLinkDetailItem,
    isPortraitOrientation: Boolean,
    dirty: Int,
    isHideSegmentControl: MutableState<Boolean>
) {
    // Hides the segment control on this screen too; nothing here sets it back to false.
    isHideSegmentControl.value = true
    LinkUnavailableScreen(
        flipbookName = (state as TrackableLinkDetailItem.LinkUnavailable).flipbookName,
        isPortrait = isPortraitOrientation
    )
}
