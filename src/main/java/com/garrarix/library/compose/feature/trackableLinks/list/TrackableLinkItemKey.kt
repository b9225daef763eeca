package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

/**
 * Function for generating unique keys for grouped trackable link items.
 *
 * @param keyFunction Function to generate key from index and item
 * @param items List of trackable links
 */
internal class TrackableLinkItemKey(
    private val keyFunction: (Int, TrackableLink) -> Any,
    private val items: List<TrackableLink>,
) : (Int) -> Any {
    /**
     * The index ranges from 0 until the count the caller passes, which is the size of items.
     */
    override fun invoke(index: Int): Any = keyFunction(index, items[index])
}
