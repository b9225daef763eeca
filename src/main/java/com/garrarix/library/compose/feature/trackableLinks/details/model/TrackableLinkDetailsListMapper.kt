/*
 * Picks the link and flipbook entries out of a mixed detail list during composition, each kept in
 * remembered state that starts as a blank placeholder until a matching entry turns up.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Composable
internal fun getLinkInfoItem(list: List<TrackableLinkDetailItem>):
        TrackableLinkDetailItem.TrackableLinkItem {
    // The state survives recomposition, so if a later list has no link item, the last link item
    // found is still returned.
    val item = remember {
        mutableStateOf(TrackableLinkDetailItem.TrackableLinkItem("", "", ActiveState.DISABLED))
    }
    list.forEach { currentItem ->
        if (currentItem is TrackableLinkDetailItem.TrackableLinkItem) {
            item.value = currentItem
        }
    }
    return item.value
}

@Composable
internal fun getFlipbookInfoItem(list: List<TrackableLinkDetailItem>): TrackableLinkDetailItem.FlipbookItem {
    val item = remember {
        mutableStateOf(TrackableLinkDetailItem.FlipbookItem("", "", "", true))
    }
    // Later matches overwrite earlier ones, so with duplicates the last flipbook item wins, and an
    // empty list leaves the current value.
    list.forEach { currentItem ->
        if (currentItem is TrackableLinkDetailItem.FlipbookItem) {
            item.value = currentItem
        }
    }
    return item.value
}
