/*
 * Holds one result row with a nullable downloading stage, which toString prints in a multi-line
 * bracketed form.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage

data class GetUpdatingStageById(
    val updatingStage: DownloadingFlipbookStage?
) {
    override fun toString(): String = """
  |GetUpdatingStageById [
  |  updatingStage: $updatingStage
  |]
  """.trimMargin()
}
