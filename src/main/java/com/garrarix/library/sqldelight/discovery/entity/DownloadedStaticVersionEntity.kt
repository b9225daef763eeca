/*
 * Row holding one version string, printed as a multi-line bracketed block.
 */
package com.garrarix.library.sqldelight.discovery.entity

data class DownloadedStaticVersionEntity(
  val version: String
) {
  override fun toString(): String = """
  |DownloadedStaticVersionEntity [
  |  version: $version
  |]
  """.trimMargin()
}
