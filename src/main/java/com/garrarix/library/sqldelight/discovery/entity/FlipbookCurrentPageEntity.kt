/*
 * Pairs a flipbook id with a current page id, printed one field per line.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class FlipbookCurrentPageEntity(
  val flipbookId: String,
  val currentPageId: String
) {
  override fun toString(): String = """
  |FlipbookCurrentPageEntity [
  |  flipbookId: $flipbookId
  |  currentPageId: $currentPageId
  |]
  """.trimMargin()
}
