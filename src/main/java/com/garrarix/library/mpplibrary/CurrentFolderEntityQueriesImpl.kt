/*
 * Implements the SQLDelight queries for the CurrentFolderEntity table: reading every row as a live
 * query, inserting or replacing a row, and deleting all rows. Reads map cursor columns into a
 * caller-supplied mapper and decode the type column through the database's adapter, which insert
 * uses to encode it. Each write runs on the shared driver, then notifies the registered get
 * queries so that listeners re-run.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntity
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class CurrentFolderEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CurrentFolderEntityQueries {
  // Live "get" queries, notified whenever CurrentFolderEntity changes
  internal val get:
      MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 4 in table order. Only owner may be null, and the Long
   * values are narrowed to Int.
   */
  public override fun <T : Any> get(mapper: (
    id: String,
    name: String,
    owner: Int?,
    publicationCount: Int,
    type: FolderType
  ) -> T): Query<T> = Query(1619710908, get, driver, "CurrentFolderEntity.sq",
      "get", "SELECT * FROM CurrentFolderEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)!!.toInt(),
      database.currentFolderEntityAdapter.typeAdapter.decode(cursor.getString(4)!!)
    )
  }

  public override fun get(): Query<CurrentFolderEntity> = get { id, name, owner,
      publicationCount, type ->
    CurrentFolderEntity(
      id,
      name,
      owner,
      publicationCount,
      type
    )
  }

  public override fun deleteAll() {
    driver.execute(1004533724, """DELETE FROM CurrentFolderEntity""", 0)
    // Notifies the get list held by the database's currentFolderEntityQueries.
    notifyQueries(1004533724) { database.currentFolderEntityQueries.get }
  }

  public override fun insert(entity: CurrentFolderEntity) {
    // A row that conflicts on a key replaces the existing row instead of failing. Bind indexes
    // start at 1.
    driver.execute(-1084269421, """INSERT OR REPLACE INTO CurrentFolderEntity VALUES (?, ?, ?, ?, ?)""",
        5) {
      bindString(1, entity.id)
      bindString(2, entity.name)
      // A null owner binds SQL NULL.
      bindLong(3, entity.owner?.toLong())
      bindLong(4, entity.publicationCount.toLong())
      bindString(5,
          database.currentFolderEntityAdapter.typeAdapter.encode(entity.type))
    }
    notifyQueries(-1084269421) { database.currentFolderEntityQueries.get }
  }
}
