/*
 * Logs the size of the given asset list, tagged with the flipbook's name, so an empty list logs a
 * count of zero.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity

internal class DownloadPagesNextAssetsCount(
    private val flipbook: FlipbookEntity
) {
    suspend fun invoke(list: List<FlipbookPageAssetEntity>) {
        println("Качаем ${flipbook.name} NEXT ASSETS COUNT ${list.size}")
    }
}
