/*
 * Turns a list of page asset entities into a download fraction and publishes it to a state flow.
 * The caller's Ref holders keep the baseline counts across calls, and the given scope is cancelled
 * once the fraction reaches 1.0.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Ref

internal fun updateCustomContentProgress(
    notDownloadedAssets: List<FlipbookPageAssetEntity>,
    initialNotDownloadedAssetCount: Ref.ObjectRef<Int?>,
    initialDownloadedAssetCount: Ref.ObjectRef<Int?>,
    progress: MutableStateFlow<Double>,
    pageAssetProgressScope: CoroutineScope
) {
    // the first emission fixes the baseline counts
    if (initialNotDownloadedAssetCount.element == null) {
        initialNotDownloadedAssetCount.element = notDownloadedAssets.count { !it.isDownloaded }
        initialDownloadedAssetCount.element = notDownloadedAssets.count { it.isDownloaded }
    }

    // share of the initially missing assets that have been downloaded since then
    val currentNotDownloadedAssetsCount = notDownloadedAssets.count { it.isDownloaded }
    // Example: a first call with 4 of 10 assets downloaded fixes baselines of 6 missing and 4
    // downloaded and gives 0.0. A later call with 7 downloaded gives (7 - 4) / 6 = 0.5. A baseline
    // of zero missing gives 1.0 instead of dividing by zero.
    val newProgress = if (initialNotDownloadedAssetCount.element == 0) 1.0 else
        (currentNotDownloadedAssetsCount - initialDownloadedAssetCount.element!!) / initialNotDownloadedAssetCount.element!!.toDouble()

    progress.value = newProgress

    if (newProgress == 1.0) {
        pageAssetProgressScope.cancel()
    }
}
