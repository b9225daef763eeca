/*
 * Logs, with the flipbook's name, a marker for the step before buffering; the asset list is
 * ignored and nothing is returned.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity

internal class DownloadPagesBeforeBuffer(
    private val flipbook: FlipbookEntity
) {
    suspend fun invoke(list: List<FlipbookPageAssetEntity>) {
        println("Качаем ${flipbook.name} BEFORE BUFFER")
    }
}
