package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration

// Content type is always null
class NoContentType(
    private val items: List<PageViewDuration>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Throws if the index is out of bounds
        items[index]
        // Any valid index returns null, so no item gets a distinct content type.
        return null
    }
}
