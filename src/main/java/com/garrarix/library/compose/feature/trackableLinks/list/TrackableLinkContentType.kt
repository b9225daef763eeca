package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

/**
 * Content type provider for trackable link list items.
 *
 * @param items List of trackable links
 */
internal class TrackableLinkContentType(private val items: List<TrackableLink>) : (Int) -> Any {
    /**
     * Every link gets the same content type, so any item's composition can be reused for another.
     */
    override fun invoke(index: Int): Any = items[index].run { "TrackableLinkItem" }
}
