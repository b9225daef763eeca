/*
 * Runs SQL against the FolderEntity table through a SqlDriver and signals listening queries when
 * the table changes. Reads map each row's five columns into a caller-supplied mapper, decoding the
 * type column with the database's folder adapter. Writes bind their parameters by 1-based position
 * and then call notifyQueries with the get listener lists, so observers re-run.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.sqldelight.discovery.entity.FolderEntity
import com.garrarix.library.sqldelight.discovery.entity.FolderEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FolderEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FolderEntityQueries {
  /**
   * Listener list handed to each get Query; the write methods pass it to notifyQueries.
   */
  internal val get: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SELECT * is read by column index 0 to 4 in table order; only owner may be null, the rest are
   * forced non-null with !!.
   */
  public override fun <T : Any> get(mapper: (
      id: String,
      name: String,
      owner: Int?,
      publicationCount: Int,
      type: FolderType
  ) -> T): Query<T> = Query(1555762553, get, driver, "FolderEntity.sq", "get", "SELECT * FROM FolderEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)!!.toInt(),
      database.folderEntityAdapter.typeAdapter.decode(cursor.getString(4)!!)
    )
  }

  public override fun get(): Query<FolderEntity> = get { id, name, owner, publicationCount, type ->
    FolderEntity(
      id,
      name,
      owner,
      publicationCount,
      type
    )
  }

  public override fun upsert(entity: FolderEntity) {
    // INSERT OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
    driver.execute(1141163052, """INSERT OR REPLACE INTO FolderEntity VALUES (?, ?, ?, ?, ?)""", 5) {
      bindString(1, entity.id)
      bindString(2, entity.name)
      // A null owner binds SQL NULL.
      bindLong(3, entity.owner?.toLong())
      bindLong(4, entity.publicationCount.toLong())
      bindString(5, database.folderEntityAdapter.typeAdapter.encode(entity.type))
    }
    notifyQueries(1141163052, { database.folderEntityQueries.get })
  }

  public override fun deleteAll() {
    driver.execute(-1522847783, """DELETE FROM FolderEntity""", 0)
    notifyQueries(-1522847783, { database.folderEntityQueries.get })
  }

  public override fun updatePublicationCount(publicationCount: Int, id: String) {
    // The same count and id are written to both tables.
    driver.execute(-800834662, """UPDATE FolderEntity SET publicationCount =? WHERE id =?""", 2) {
      bindLong(1, publicationCount.toLong())
      bindString(2, id)
    }
    driver.execute(-800834661, """UPDATE CurrentFolderEntity SET publicationCount =? WHERE id =?""", 2) {
      bindLong(1, publicationCount.toLong())
      bindString(2, id)
    }
    // Both tables' listeners are notified.
    notifyQueries(405870121, { database.folderEntityQueries.get + database.currentFolderEntityQueries.get })
  }
}
