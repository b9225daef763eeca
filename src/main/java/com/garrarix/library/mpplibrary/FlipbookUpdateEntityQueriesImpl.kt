/*
 * Stores and reads flipbook update records, each pairing a flipbook id with an UpdateFlipbookType,
 * through a SQL driver. The read methods return Query objects that run their SQL each time they
 * are executed and register in one of three listener lists: getById, getByType or get. Each write
 * (upsert, deleteById, deleteAll) runs its statement and then notifies all three lists, reached
 * through the database object, so listening queries can re-run. The type is stored as a string:
 * the adapter encodes it on write and decodes it on read.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FlipbookUpdateEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlipbookUpdateEntityQueries {
  /**
   * Holds the live queries created by getById, so that writes can notify them.
   */
  internal val getById: MutableList<Query<*>> = copyOnWriteList()

  internal val getByType: MutableList<Query<*>> = copyOnWriteList()

  internal val get: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Only the updateType column is selected, so it is at cursor index 0; the !! throws if that
   * column is null.
   */
  public override fun getById(flipbookId: String): Query<UpdateFlipbookType> =
      GetByIdQuery(flipbookId) { cursor ->
    database.flipbookUpdateEntityAdapter.updateTypeAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * With SELECT *, flipbookId is read from index 0 and the encoded type from index 1, so this
   * relies on that column order.
   */
  public override fun <T : Any> getByType(updateType: UpdateFlipbookType, mapper: (flipbookId:
      String, updateType: UpdateFlipbookType) -> T): Query<T> = GetByTypeQuery(updateType) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.flipbookUpdateEntityAdapter.updateTypeAdapter.decode(cursor.getString(1)!!)
    )
  }

  public override fun getByType(updateType: UpdateFlipbookType): Query<FlipbookUpdateEntity> =
      getByType(updateType) { flipbookId, updateType_ ->
    FlipbookUpdateEntity(
      flipbookId,
      updateType_
    )
  }

  /**
   * Reads every row, unfiltered, and registers in the get list.
   */
  public override fun <T : Any> get(mapper: (flipbookId: String, updateType: UpdateFlipbookType) -> T): Query<T> =
      Query(-44459448, get, driver, "FlipbookUpdateEntity.sq", "get", "SELECT * FROM FlipbookUpdateEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.flipbookUpdateEntityAdapter.updateTypeAdapter.decode(cursor.getString(1)!!)
    )
  }

  public override fun get(): Query<FlipbookUpdateEntity> = get { flipbookId, updateType ->
    FlipbookUpdateEntity(
      flipbookId,
      updateType
    )
  }

  public override fun upsert(entity: FlipbookUpdateEntity) {
    // INSERT OR REPLACE removes any row that conflicts on a unique constraint before inserting, so
    // repeating an upsert does not fail.
    driver.execute(-1230450435, """INSERT OR REPLACE INTO FlipbookUpdateEntity VALUES (?, ?)""", 2) {
      bindString(1, entity.flipbookId)
      bindString(2, database.flipbookUpdateEntityAdapter.updateTypeAdapter.encode(entity.updateType))
    }
    // Listeners are notified only after the statement has run, so queries that re-run see the new
    // data.
    notifyQueries(-1230450435) {
      database.flipbookUpdateEntityQueries.getByType +
          database.flipbookUpdateEntityQueries.get +
          database.flipbookUpdateEntityQueries.getById
    }
  }

  public override fun deleteById(flipbookId: String) {
    driver.execute(929736939, """DELETE FROM FlipbookUpdateEntity WHERE flipbookId = ?""", 1) {
      bindString(1, flipbookId)
    }
    // Listeners are notified even when no row matched the id.
    notifyQueries(929736939) {
      database.flipbookUpdateEntityQueries.getByType +
          database.flipbookUpdateEntityQueries.get +
          database.flipbookUpdateEntityQueries.getById
    }
  }

  public override fun deleteAll() {
    // No parameters are bound, so the count passed is 0.
    driver.execute(-2048219800, """DELETE FROM FlipbookUpdateEntity""", 0)
    notifyQueries(-2048219800) {
      database.flipbookUpdateEntityQueries.getByType +
          database.flipbookUpdateEntityQueries.get +
          database.flipbookUpdateEntityQueries.getById
    }
  }

  /**
   * Keeps flipbookId so that each execute binds it again when the query is re-run after a
   * notification.
   */
  private inner class GetByIdQuery<out T : Any>(
    public val flipbookId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(655558202,
        """SELECT updateType FROM FlipbookUpdateEntity WHERE flipbookId = ?""", 1) {
      bindString(1, flipbookId)
    }

    public override fun toString(): String = "FlipbookUpdateEntity.sq:getById"
  }

  private inner class GetByTypeQuery<out T : Any>(
    public val updateType: UpdateFlipbookType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByType, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1368408935, """SELECT * FROM FlipbookUpdateEntity WHERE updateType = ?""",
        1) {
      // Encodes the type with the same adapter that upsert uses, so the comparison matches the
      // stored string.
      bindString(1, database.flipbookUpdateEntityAdapter.updateTypeAdapter.encode(updateType))
    }

    public override fun toString(): String = "FlipbookUpdateEntity.sq:getByType"
  }
}
