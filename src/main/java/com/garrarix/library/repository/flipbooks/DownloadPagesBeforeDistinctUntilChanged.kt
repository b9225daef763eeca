/*
 * Logs a step marker and then the src of every page asset in the list, each line tagged with the
 * flipbook's name; no state changes.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity

internal class DownloadPagesBeforeDistinctUntilChanged(
    private val flipbook: FlipbookEntity
) {
    suspend fun invoke(list: List<FlipbookPageAssetEntity>) {
        println("Качаем ${flipbook.name} BEFORE DISTINCT UNTIL CHANGED")
        for (entity in list) {
            println("Качаем ${flipbook.name} ${entity.src}")
        }
    }
}
