/*
 * One row recording a downloaded flipbook: modification and last-opened times, its download stage,
 * an optional stage for an update in progress, and its static version.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.ColumnAdapter

/**
 * staticVersion is never null.
 */
data class DownloadedFlipbookEntity(
    val id: String,
    val modificationTime: DateTime,
    val lastOpenedTime: DateTime?,
    val stage: DownloadingFlipbookStage,
    val updatingStage: DownloadingFlipbookStage?,
    val staticVersion: String
) {

    override fun toString(): String = """
  |DownloadedFlipbookEntity [
  |  id: $id
  |  modificationTime: $modificationTime
  |  lastOpenedTime: $lastOpenedTime
  |  stage: $stage
  |  updatingStage: $updatingStage
  |  staticVersion: $staticVersion
  |]
  """.trimMargin()

    /**
     * Bundles the adapters for the non-primitive columns: both DateTime fields are stored as Long
     * and both stage fields as String; the adapters are typed over non-null values even where the
     * field is nullable.
     */
    class Adapter(
        val modificationTimeAdapter: ColumnAdapter<DateTime, Long>,
        val lastOpenedTimeAdapter: ColumnAdapter<DateTime, Long>,
        val stageAdapter: ColumnAdapter<DownloadingFlipbookStage, String>,
        val updatingStageAdapter: ColumnAdapter<DownloadingFlipbookStage, String>
    )
}
