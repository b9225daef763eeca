/*
 * Turns a key function of index and item into a key function of index alone, fetching the item
 * from the list.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

private class IndexedItemKey(
    private val key: (Int, TrackableLink) -> Any,
    private val items: List<TrackableLink>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException when the index is outside items.
        val item = items[index]
        return key(index, item)
    }
}
