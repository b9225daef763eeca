/*
 * Sets a shared progress value from how many page assets are downloaded, and cancels the given
 * scope once every asset in the list is downloaded.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

internal fun updateDownloadProgress(
    list: List<FlipbookPageAssetEntity>,
    progress: MutableStateFlow<Double>,
    currentProgress: Double,
    pageAssetProgressScope: CoroutineScope,
) {
    val downloaded = list.count { it.isDownloaded }
    val percent = downloaded.toDouble() / list.size
    // For example, 41 of 82 downloaded on a base of 0.1 gives 0.1 + 0.82 × 0.5 = 0.51.
    val value = currentProgress + 0.82 * percent
    progress.value = value
    if (percent == 1.0) pageAssetProgressScope.cancel()
}
