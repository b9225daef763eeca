/*
 * Key function that ignores the index and returns each link's id, so it fits IndexedItemKey's key
 * parameter.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

internal object TrackableLinkIdKey : (Int, TrackableLink) -> Any {
    override fun invoke(index: Int, item: TrackableLink): Any = item.id
}
