/*
 * Works out a flipbook's FlipbookStatus. A live download state is checked first. When that gives
 * no answer, the persisted downloaded-flipbook record and the per-asset download flags decide the
 * status. Progress for persisted records is estimated from the share of assets already downloaded
 * plus a weighted stage value, and is returned as a fixed flow.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.GetIsDownloaded
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GetFlipbookStatusUC(
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository
) {
    /**
     * This is the scope in which the live progress flows are shared.
     */
    private val flowScope = CoroutineScope(Dispatchers.Default)

    suspend operator fun invoke(
        flipbookId: String,
        downloadedFlipbook: DownloadedFlipbookEntity?,
        flipbookState: DownloadingFlipbookState?,
        hasUpdates: Boolean = false
    ): FlipbookStatus {
        // checkState returns null when there is no live state or it is nearly complete, and the
        // persisted records decide then.
        return checkState(flipbookState)
            ?: checkDownloadedFlipbook(flipbookId, downloadedFlipbook, hasUpdates)
    }

    private suspend fun checkState(flipbookState: DownloadingFlipbookState?): FlipbookStatus? =
        when {
            // A Downloaded state counts as up to date whatever its progress value.
            flipbookState is DownloadingFlipbookState.Downloaded ->
                FlipbookStatus.DownloadedUpToDate
            flipbookState != null -> {
                // Progress at or above 0.991 counts as finished here, so it falls through to the
                // persisted check.
                if (flipbookState.progress.value < 0.991) {
                    // Fraction becomes a whole percent, truncated: 0.456 becomes 45. The mapping
                    // runs only while the status is collected, so no collector outlives it.
                    val progressFlow = flipbookState.progress.map { (it * 100).toInt() }
                        .stateIn(flowScope, SharingStarted.WhileSubscribed(), (flipbookState.progress.value * 100).toInt())
                    // An Error state is still reported as in progress, but with isActive false.
                    val isActive = flipbookState !is DownloadingFlipbookState.Error
                    FlipbookStatus.DownloadInProgress(
                        progressFlow,
                        isActive,
                        flipbookState.isUpdating
                    )
                } else {
                    null
                }
            }
            else -> null
        }

    private suspend fun checkDownloadedFlipbook(
        flipbookId: String,
        downloadedFlipbook: DownloadedFlipbookEntity?,
        hasUpdates: Boolean
    ): FlipbookStatus {
        return if (downloadedFlipbook != null) {
            // The flags for every asset are fetched and then filtered in memory by flipbook ID.
            val assets: List<GetIsDownloaded> = flipbookAssetEntityRepository.getIsDownloaded()
            val filteredAssets = assets.filter { it.flipbookId == flipbookId }
            // For example, 3 of 4 assets downloaded gives 0.75, and a flipbook with no asset rows
            // gives 0.0.
            val assetsProgress =
                if (filteredAssets.isEmpty()) 0.0
                else filteredAssets.count { it.isDownloaded }.toDouble() / filteredAssets.size

            // Overall percentage: assets share weighted 0.82 plus stage value weighted 0.03
            if (downloadedFlipbook.updatingStage != null) {
                // For example, with assetsProgress 0.75 and a stage value of 2, the sum is 0.615 +
                // 0.06 = 0.675, which truncates to 67.
                val progress =
                    (((assetsProgress * 0.82) + (downloadedFlipbook.updatingStage.value * 0.03)) * 100).toInt()
                FlipbookStatus.DownloadInProgress(MutableStateFlow(progress), false, true)
            } else if (downloadedFlipbook.stage == DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS) {
                if (hasUpdates) FlipbookStatus.DownloadedDeprecated
                else FlipbookStatus.DownloadedUpToDate
            } else if (downloadedFlipbook.stage == DownloadingFlipbookStage.NONE) {
                FlipbookStatus.NotDownloaded
            } else {
                val progress =
                    (((assetsProgress * 0.82) + (downloadedFlipbook.stage.value * 0.03)) * 100).toInt()
                // Only an exact 100 counts as finished. Any lower value reports a static,
                // inactive, non-updating progress status.
                if (progress == 100) {
                    if (hasUpdates) FlipbookStatus.DownloadedDeprecated
                    else FlipbookStatus.DownloadedUpToDate
                }
                else FlipbookStatus.DownloadInProgress(MutableStateFlow(progress), false, false)
            }
        } else {
            // With no persisted record, the flipbook is not downloaded, whatever hasUpdates says.
            FlipbookStatus.NotDownloaded
        }
    }
}
