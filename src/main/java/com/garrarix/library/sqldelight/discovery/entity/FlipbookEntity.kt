/*
 * Holds one flipbook's stored metadata as a row type; lastPulledAtUtc and pageNumbers have no
 * direct column type, so the nested Adapter converts them to and from a Long and a String.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.ColumnAdapter

/**
 * Thirteen of the twenty properties are nullable, while id, folder, numerationOffset, rendererPath
 * and configuration are required.
 */
data class FlipbookEntity(
  val id: String,
  val name: String?,
  val folder: String,
  val editorVersion: String?,
  val contentVersion: String?,
  val description: String?,
  val hashId: String?,
  val contentRoot: String?,
  val customizationContentRoot: String?,
  val modificationTime: String?,
  val creationTime: String?,
  val canonicalLink: String?,
  val platformVersion: Int?,
  val totalPages: Int?,
  val lastPulledAtUtc: DateTime,
  val pageNumbers: List<String>,
  val numerationOffset: Int,
  val rendererVersion: String?,
  val rendererPath: String,
  val configuration : String
) {
  /**
   * trimMargin strips each leading | with its indentation, leaving one field per line.
   */
  override fun toString(): String = """
  |FlipbookEntity [
  |  id: $id
  |  name: $name
  |  folder: $folder
  |  editorVersion: $editorVersion
  |  contentVersion: $contentVersion
  |  description: $description
  |  hashId: $hashId
  |  contentRoot: $contentRoot
  |  customizationContentRoot: $customizationContentRoot
  |  modificationTime: $modificationTime
  |  creationTime: $creationTime
  |  canonicalLink: $canonicalLink
  |  platformVersion: $platformVersion
  |  totalPages: $totalPages
  |  lastPulledAtUtc: $lastPulledAtUtc
  |  pageNumbers: $pageNumbers
  |  numerationOffset: $numerationOffset
  |  rendererVersion: $rendererVersion
  |  rendererPath: $rendererPath
  |  configuration: $configuration
  |]
  """.trimMargin()

  /**
   * Each ColumnAdapter encodes its property into the second type argument and decodes back, e.g.
   * DateTime to Long.
   */
  class Adapter(
    val lastPulledAtUtcAdapter: ColumnAdapter<DateTime, Long>,
    val pageNumbersAdapter: ColumnAdapter<List<String>, String>
  )
}
