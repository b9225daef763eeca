/*
 * Declares SQLDelight queries over stored version strings; Transacter lets callers group deletes
 * and upserts in one transaction.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DownloadedStaticVersionEntityQueries : Transacter {
  fun getAll(): Query<String>

  fun isDownloaded(version: String): Query<Boolean>

  fun delete(version: String)

  fun deleteAll()

  fun upsert(version: String)
}
