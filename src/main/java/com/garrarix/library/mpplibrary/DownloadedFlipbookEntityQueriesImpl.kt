/*
 * Maps rows of the DownloadedFlipbookEntity table to Kotlin values through a SqlDriver, running
 * fixed SQL statements and converting columns with the adapters held by
 * database.downloadedFlipbookEntityAdapter. Reads return Query objects that register in per-query
 * listener lists. Every write runs its statement and then calls notifyQueries with the same set of
 * lists, so any observers of these queries can re-run. That set also includes
 * flipbookEntityQueries.getDownloaded from another queries object. A new read query must be added
 * to every write's notify block, or its listeners will not hear of changes.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.GetUpdatingStageById
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Shares database and driver with the other generated queries objects, and inherits transaction
 * support from TransacterImpl.
 */
internal class DownloadedFlipbookEntityQueriesImpl(
  internal val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), DownloadedFlipbookEntityQueries {
  /**
   * Each list holds the live Query objects of one read, registered when a Query is built with that
   * list. Copy-on-write lists let notifyQueries walk a list while queries are added or removed on
   * other calls.
   */
  internal val count: MutableList<Query<*>> = copyOnWriteList()

  internal val getIds: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backticked because get is also the name of the read methods below.
   */
  internal val `get`: MutableList<Query<*>> = copyOnWriteList()

  internal val getStageById: MutableList<Query<*>> = copyOnWriteList()

  internal val getUpdatingStageById: MutableList<Query<*>> = copyOnWriteList()

  internal val isDownloaded: MutableList<Query<*>> = copyOnWriteList()

  internal val getById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Query here is the SQLDelight factory. It registers in count, and its mapper reads column 0 as
   * a non-null Long, because COUNT(*) always yields one row, even on an empty table.
   */
  override fun count(): Query<Long> = Query(-1_597_367_581, count, driver, "DownloadedFlipbookEntity.sq",
      "count", "SELECT COUNT(*) FROM DownloadedFlipbookEntity") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns one String per row with no ordering clause, so the order is whatever the database
   * yields.
   */
  override fun getIds(): Query<String> = Query(2_126_428_206, getIds, driver, "DownloadedFlipbookEntity.sq",
      "getIds", "SELECT id FROM DownloadedFlipbookEntity") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * SELECT * is read by position: column 0 is id, 1 is modificationTime, 2 is lastOpenedTime, 3 is
   * stage, 4 is updatingStage and 5 is staticVersion. Adding or reordering table columns shifts
   * these indices. The columns read with !! throw if the row holds NULL there. lastOpenedTime and
   * updatingStage are decoded only when non-null.
   */
  override fun <T : Any> `get`(mapper: (
    id: String,
    modificationTime: DateTime,
    lastOpenedTime: DateTime?,
    stage: DownloadingFlipbookStage,
    updatingStage: DownloadingFlipbookStage?,
    staticVersion: String,
  ) -> T): Query<T> = Query(-1_691_042_262, get, driver, "DownloadedFlipbookEntity.sq", 
      "get", "SELECT * FROM DownloadedFlipbookEntity", { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.downloadedFlipbookEntityAdapter.modificationTimeAdapter.decode(cursor.getLong(1)!!),
      cursor.getLong(2)?.let { database.downloadedFlipbookEntityAdapter.lastOpenedTimeAdapter.decode(it) },
      database.downloadedFlipbookEntityAdapter.stageAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.downloadedFlipbookEntityAdapter.updatingStageAdapter.decode(it) },
      cursor.getString(5)!!
    )
  })

  /**
   * Convenience overload that passes a mapper building DownloadedFlipbookEntity from the six
   * decoded columns in the same order.
   */
  override fun `get`(): Query<DownloadedFlipbookEntity> = `get` { id, modificationTime, lastOpenedTime,
      stage, updatingStage, staticVersion ->
    DownloadedFlipbookEntity(
      id,
      modificationTime,
      lastOpenedTime,
      stage,
      updatingStage,
      staticVersion
    )
  }

  /**
   * If no row has this id, the cursor is empty and the mapper never runs. If the stage column is
   * NULL, the !! throws.
   */
  override fun getStageById(id: String): Query<DownloadingFlipbookStage> = GetStageByIdQuery(id) { cursor ->
    database.downloadedFlipbookEntityAdapter.stageAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * A NULL updatingStage column reaches the mapper as null rather than throwing, so callers can
   * tell "no row" (empty result) from "row with no updating stage" (one null value).
   */
  override fun <T : Any> getUpdatingStageById(id: String, mapper: (updatingStage: DownloadingFlipbookStage?) -> T):
      Query<T> = GetUpdatingStageByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)?.let { database.downloadedFlipbookEntityAdapter.updatingStageAdapter.decode(it) }
    )
  }

  /**
   * Wraps the single nullable column in the GetUpdatingStageById row type.
   */
  override fun getUpdatingStageById(id: String):
      Query<GetUpdatingStageById> = getUpdatingStageById(id) { updatingStage ->
    GetUpdatingStageById(
      updatingStage
    )
  }

  /**
   * SQLite evaluates COUNT(*) > 0 to the integer 1 or 0. With two matching rows the result is 2 >
   * 0, which gives 1, so the value is true. With none the result is 0, so the value is false, and
   * the query always returns exactly one row.
   */
  override fun isDownloaded(id: String): Query<Boolean> = IsDownloadedQuery(id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Uses the same positional column layout and null handling as the generic get, but filters by id
   * through GetByIdQuery, so it registers in getById instead of get.
   */
  override fun <T : Any> getById(id: String, mapper: (
    id: String,
    modificationTime: DateTime,
    lastOpenedTime: DateTime?,
    stage: DownloadingFlipbookStage,
    updatingStage: DownloadingFlipbookStage?,
    staticVersion: String,
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.downloadedFlipbookEntityAdapter.modificationTimeAdapter.decode(cursor.getLong(1)!!),
      cursor.getLong(2)?.let { database.downloadedFlipbookEntityAdapter.lastOpenedTimeAdapter.decode(it) },
      database.downloadedFlipbookEntityAdapter.stageAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.downloadedFlipbookEntityAdapter.updatingStageAdapter.decode(it) },
      cursor.getString(5)!!
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the id argument of this method.
   */
  override fun getById(id: String): Query<DownloadedFlipbookEntity> = getById(id) { id_, modificationTime,
      lastOpenedTime, stage, updatingStage, staticVersion ->
    DownloadedFlipbookEntity(
      id_,
      modificationTime,
      lastOpenedTime,
      stage,
      updatingStage,
      staticVersion
    )
  }

  /**
   * INSERT OR REPLACE removes any row that conflicts on a uniqueness constraint and inserts the
   * new one. A conflicting row is therefore replaced in full, not merged. All six values are
   * replaced, including nullable fields left null.
   */
  override fun upsert(entity: DownloadedFlipbookEntity) {
    // Values are positional, with no column list. Placeholders 1–6 must match the table's column
    // order, the same order that get reads.
    driver.execute(-1_757_574_693, """INSERT OR REPLACE INTO DownloadedFlipbookEntity VALUES (?, ?, ?, ?, ?, ?)""", 6) {
          bindString(1, entity.id)
          bindLong(2, database.downloadedFlipbookEntityAdapter.modificationTimeAdapter.encode(entity.modificationTime))
          // A null lastOpenedTime skips the adapter and binds SQL NULL. updatingStage on the bind
          // for parameter 5 works the same way.
          bindLong(3, entity.lastOpenedTime?.let { database.downloadedFlipbookEntityAdapter.lastOpenedTimeAdapter.encode(it) })
          bindString(4, database.downloadedFlipbookEntityAdapter.stageAdapter.encode(entity.stage))
          bindString(5, entity.updatingStage?.let { database.downloadedFlipbookEntityAdapter.updatingStageAdapter.encode(it) })
          bindString(6, entity.staticVersion)
        }
    // Runs after the statement, so listeners that re-query see the new row. It uses the same
    // identifier as the execute call above.
    notifyQueries(-1_757_574_693) {
          // Concatenating the lists gives one combined list. Queries from both
          // DownloadedFlipbookEntity and flipbookEntityQueries.getDownloaded are notified
          // together.
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * Parameters bind in SQL order: the new stage first, then the id. If no row matches the id,
   * nothing changes, but listeners are still notified.
   */
  override fun updateStage(stage: DownloadingFlipbookStage, id: String) {
    driver.execute(-1_443_247_479, """UPDATE DownloadedFlipbookEntity SET stage = ? WHERE id = ?""", 2) {
          bindString(1, database.downloadedFlipbookEntityAdapter.stageAdapter.encode(stage))
          bindString(2, id)
        }
    notifyQueries(-1_443_247_479) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * Passing null clears the column to SQL NULL, which reads back as null in get, getById and
   * getUpdatingStageById.
   */
  override fun updateUpdatingStage(updatingStage: DownloadingFlipbookStage?, id: String) {
    driver.execute(2_000_319_459, """UPDATE DownloadedFlipbookEntity SET updatingStage = ? WHERE id = ?""", 2) {
          bindString(1, updatingStage?.let { database.downloadedFlipbookEntityAdapter.updatingStageAdapter.encode(it) })
          bindString(2, id)
        }
    notifyQueries(2_000_319_459) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * The DateTime is encoded to a Long by modificationTimeAdapter, the same adapter used to decode
   * column 1 on read.
   */
  override fun updateModificationTime(modificationTime: DateTime, id: String) {
    driver.execute(-1_697_984_994, """UPDATE DownloadedFlipbookEntity SET modificationTime = ? WHERE id = ?""", 2) {
          bindLong(1, database.downloadedFlipbookEntityAdapter.modificationTimeAdapter.encode(modificationTime))
          bindString(2, id)
        }
    notifyQueries(-1_697_984_994) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * Deleting an id that is not present changes nothing, yet all listed queries are still notified.
   */
  override fun delete(id: String) {
    driver.execute(2_040_329_815, """DELETE FROM DownloadedFlipbookEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(2_040_329_815) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  override fun deleteAll() {
    // There are no placeholders, so the parameter count is 0 and no binder lambda is passed.
    driver.execute(1_088_411_594, """DELETE FROM DownloadedFlipbookEntity""", 0)
    notifyQueries(1_088_411_594) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * A null lastOpenedTime writes SQL NULL. Otherwise the value is encoded by
   * lastOpenedTimeAdapter, matching how column 2 is decoded.
   */
  override fun updateLastOpenedTime(lastOpenedTime: DateTime?, id: String) {
    driver.execute(-1_368_448_287, """UPDATE DownloadedFlipbookEntity SET lastOpenedTime = ? WHERE id = ?""", 2) {
          bindLong(1, lastOpenedTime?.let { database.downloadedFlipbookEntityAdapter.lastOpenedTimeAdapter.encode(it) })
          bindString(2, id)
        }
    notifyQueries(-1_368_448_287) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * staticVersion is stored as given with no adapter and read back with !!, so it is always
   * non-null in this table's reads.
   */
  override fun updateStaticVersion(staticVersion: String, id: String) {
    driver.execute(1_446_886_165, """UPDATE DownloadedFlipbookEntity SET staticVersion = ? WHERE id = ?""", 2) {
              bindString(1, staticVersion)
          bindString(2, id)
        }
    notifyQueries(1_446_886_165) {
          database.downloadedFlipbookEntityQueries.`get` +
              database.downloadedFlipbookEntityQueries.count +
              database.flipbookEntityQueries.getDownloaded +
              database.downloadedFlipbookEntityQueries.getUpdatingStageById +
              database.downloadedFlipbookEntityQueries.isDownloaded +
              database.downloadedFlipbookEntityQueries.getStageById +
              database.downloadedFlipbookEntityQueries.getById +
              database.downloadedFlipbookEntityQueries.getIds
        }
  }

  /**
   * Holds the id so that each execute, including re-runs after a notify, binds the same value.
   * Passing getById to the superclass puts this query in that listener list.
   */
  private inner class GetByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getById, mapper) {
    /**
     * Selects every column, so the cursor layout matches the one the getById mapper reads by
     * index.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1_494_575_388, """SELECT * FROM DownloadedFlipbookEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }

    /**
     * The label names the source file and query, as the factory-built queries do.
     */
    override fun toString(): String = "DownloadedFlipbookEntity.sq:getById"
  }

  /**
   * Selects only stage, so the getStageById mapper reads it at column 0.
   */
  private inner class GetStageByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getStageById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(976_524_518, """SELECT stage FROM DownloadedFlipbookEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }

    override fun toString(): String = "DownloadedFlipbookEntity.sq:getStageById"
  }

  /**
   * Registers in getUpdatingStageById, so both overloads of that read are refreshed by any write.
   */
  private inner class GetUpdatingStageByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getUpdatingStageById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1_007_098_304, """SELECT updatingStage FROM DownloadedFlipbookEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }

    override fun toString(): String = "DownloadedFlipbookEntity.sq:getUpdatingStageById"
  }

  /**
   * The type parameter lets the same class serve any mapper, while isDownloaded fixes it to
   * Boolean.
   */
  private inner class IsDownloadedQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isDownloaded, mapper) {
    /**
     * The aggregate returns one row even when the id is absent, unlike the other by-id queries,
     * which return none.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-934_801_507, """SELECT COUNT(*) > 0 FROM DownloadedFlipbookEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }

    override fun toString(): String = "DownloadedFlipbookEntity.sq:isDownloaded"
  }
}
