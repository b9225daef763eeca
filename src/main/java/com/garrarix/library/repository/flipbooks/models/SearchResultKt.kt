/*
 * Converts a search result into UI search data by converting each folder and adding a summed count
 * and offline text.
 */
package com.garrarix.library.repository.flipbooks.models

import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.repository.flipbooks.getOfflineBannerText

import dev.icerock.moko.resources.desc.desc

/**
 * totalFlipbooksCount sums flipbooks across all folders, e.g. folders holding 2 and 3 give 5, not 2.
 */
fun SearchResult.toUIModel() = FlipbooksState.SearchData(
    flipbooks.map {
        // Each folder keeps its own banner text, while the result-level text comes from the first
        // folder's first flipbook.
        it.toUIModel()
    },
    searchText,
    totalFlipbooksCount = flipbooks.flatMap { folderData -> folderData.flipbooks }.size,
    isOffline = isOffline,
    lastPulledAtUtc = lastPulledAtUtc?.getOfflineBannerText() ?: "".desc()
)
