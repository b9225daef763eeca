/*
 * Keys each list item by its link id and ignores the index, so an item keeps its identity when
 * positions shift.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

internal class LinkKey : (Int, TrackableLink) -> Any {
    override fun invoke(index: Int, link: TrackableLink): Any {
        return link.id
    }
}
