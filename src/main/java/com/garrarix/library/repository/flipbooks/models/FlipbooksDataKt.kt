/*
 * Converts folder data into the UI state, mapping each flipbook and turning the pull time into
 * offline banner text.
 */
package com.garrarix.library.repository.flipbooks.models

import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.repository.flipbooks.getOfflineBannerText

import dev.icerock.moko.resources.desc.desc

/**
 * With no pull time, for example when the flipbook list is empty, the banner falls back to a
 * description built from an empty string.
 */
fun FlipbooksData.toUIModel() = FlipbooksState.FlipbooksData(
    flipbooks.map {
        it.toUIModel()
    },
    totalCount = totalCount,
    folderId = folderId,
    folderName = folderName,
    isOffline = isOffline,
    offlineBannerText = lastPulledAtUtc?.getOfflineBannerText() ?: "".desc()
)
