/*
 * Turns the share of downloaded page assets into an overall progress value, offset by the stored
 * base progress and scaled by 0.82, and cancels the given scope once every asset is downloaded.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

class FullyUpdateProgressAction(
    private val progress: MutableStateFlow<Double>,
    private val currentProgress: Double,
    private val pageAssetProgressScope: CoroutineScope
) {
    suspend operator fun invoke(downloadedAssets: List<FlipbookPageAssetEntity>) {
        val currentDownloaded = downloadedAssets.count { it.isDownloaded }.toDouble()
        val totalFiles = downloadedAssets.size.toDouble()
        // The local shadows the field, which stays the base offset. For example, 3 of 4 assets
        // downloaded on a base of 0.1 gives 0.1 + 0.75 * 0.82 = 0.715. An empty list gives 0/0 =
        // NaN.
        val currentProgress = currentDownloaded / totalFiles

        progress.value = this.currentProgress + currentProgress * 0.82

        // Exact equality holds only when the downloaded count equals the list size, so NaN from an
        // empty list never cancels.
        if (currentProgress == 1.0) {
            pageAssetProgressScope.cancel()
        }
    }
}
