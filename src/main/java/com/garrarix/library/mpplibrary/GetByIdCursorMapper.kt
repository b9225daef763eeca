/*
 * Turns the current SqlCursor row into a value of the caller's choosing. The twenty columns are
 * read by position, converted to the Kotlin types the supplied mapper expects, and passed to it in
 * one call. The queries object is held only to reach the FlipbookEntityAdapter that decodes
 * columns 14 and 15.
 */
package com.garrarix.library.mpplibrary

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.db.SqlCursor

internal class GetByIdCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T,
  private val queries: FlipbookEntityQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Indices 0–19 must follow the selected column order. Each !! throws if its column is null.
   * Integers come back as Long, and toInt keeps only the low 32 bits, so 4294967297 would arrive
   * as 1.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getString(2)!!,
    cursor.getString(3),
    cursor.getString(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12)?.toInt(),
    cursor.getLong(13)?.toInt(),
    queries.database.FlipbookEntityAdapter.lastPulledAtUtcAdapter.decode(cursor.getLong(14)!!),
    queries.database.FlipbookEntityAdapter.pageNumbersAdapter.decode(cursor.getString(15)!!),
    cursor.getLong(16)!!.toInt(),
    cursor.getString(17),
    cursor.getString(18)!!,
    cursor.getString(19)!!
  )
}
