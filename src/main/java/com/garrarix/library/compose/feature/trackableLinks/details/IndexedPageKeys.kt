/*
 * Turns the two-argument key function into an index-only lookup over items.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration

// Generate the keys
class IndexedPageKeys(
    private val key: (Int, PageViewDuration) -> Any,
    private val items: List<PageViewDuration>,
) : (Int) -> Any {

    /**
     * An index outside items throws rather than returning a key.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
