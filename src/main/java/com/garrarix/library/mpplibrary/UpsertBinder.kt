/*
 * Copies one FlipbookEntity into a SqlPreparedStatement by binding its twenty fields to parameters
 * 1 through 20, in the same field order the cursor mappers read. lastPulledAtUtc and pageNumbers
 * are encoded with the same FlipbookEntityAdapter adapters the mappers decode with.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpsertBinder(
  private val entity: FlipbookEntity,
  private val queries: FlipbookEntityQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binding indices are 1-based while cursor reads are 0-based, so lastPulledAtUtc goes to
   * parameter 15 but is read back from column 14.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, entity.id)
    statement.bindString(2, entity.name)
    statement.bindString(3, entity.folder)
    statement.bindString(4, entity.editorVersion)
    statement.bindString(5, entity.contentVersion)
    statement.bindString(6, entity.description)
    statement.bindString(7, entity.hashId)
    statement.bindString(8, entity.contentRoot)
    statement.bindString(9, entity.customizationContentRoot)
    statement.bindString(10, entity.modificationTime)
    statement.bindString(11, entity.creationTime)
    statement.bindString(12, entity.canonicalLink)
    // A null platformVersion or totalPages stays null through ?.toLong() and is passed to bindLong
    // as null.
    statement.bindLong(13, entity.platformVersion?.toLong())
    statement.bindLong(14, entity.totalPages?.toLong())
    statement.bindLong(15, queries.database.FlipbookEntityAdapter.lastPulledAtUtcAdapter.encode(entity.lastPulledAtUtc))
    statement.bindString(16, queries.database.FlipbookEntityAdapter.pageNumbersAdapter.encode(entity.pageNumbers))
    statement.bindLong(17, entity.numerationOffset.toLong())
    statement.bindString(18, entity.rendererVersion)
    statement.bindString(19, entity.rendererPath)
    statement.bindString(20, entity.configuration)
  }
}
