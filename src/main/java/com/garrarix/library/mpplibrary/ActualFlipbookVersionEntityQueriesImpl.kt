/*
 * Runs the SQL for a table that holds, per flipbook id, a version uuid and an optional new
 * version. Each select returns a SQLDelight Query registered in one of three copy-on-write
 * listener lists. Each write first runs through the driver, then calls notifyQueries with all
 * three lists from database.actualFlipbookVersionEntityQueries, so every live query on the table
 * re-executes. The parameterised selects are inner classes, which gives them access to the driver
 * and to their own list.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.ActualFlipbookVersionEntity
import com.garrarix.library.sqldelight.discovery.entity.ActualFlipbookVersionEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.GetNewByFlipbookId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ActualFlipbookVersionEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ActualFlipbookVersionEntityQueries {
  internal val `get`: MutableList<Query<*>> = copyOnWriteList()

  internal val getByFlipbookId: MutableList<Query<*>> = copyOnWriteList()

  internal val getNewByFlipbookId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position in table order. flipbookId and versionUuid are forced non-null
   * with !!, while newVersion may be null and is passed through as it is.
   */
  public override fun <T : Any> `get`(mapper: (
    flipbookId: String,
    versionUuid: String,
    newVersion: String?
  ) -> T): Query<T> = Query(359374193, get, driver, "ActualFlipbookVersionEntity.sq", "get",
      "SELECT * FROM ActualFlipbookVersionEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)
    )
  }

  public override fun `get`(): Query<ActualFlipbookVersionEntity> = get { flipbookId, versionUuid,
      newVersion ->
    ActualFlipbookVersionEntity(
      flipbookId,
      versionUuid,
      newVersion
    )
  }

  /**
   * Only versionUuid is selected, so column 0 holds it. An id with no row gives an empty result.
   */
  public override fun getByFlipbookId(flipbookId: String): Query<String> =
      GetByFlipbookIdQuery(flipbookId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * newVersion arrives nullable, but T is bounded by Any, so the mapper must turn a NULL column
   * into a non-null value.
   */
  public override fun <T : Any> getNewByFlipbookId(flipbookId: String, mapper: (
    newVersion: String?
  ) -> T): Query<T> = GetNewByFlipbookIdQuery(flipbookId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wrapping the value in GetNewByFlipbookId satisfies the non-null bound even when newVersion is
   * NULL.
   */
  public override fun getNewByFlipbookId(flipbookId: String): Query<GetNewByFlipbookId> =
      getNewByFlipbookId(flipbookId) { newVersion ->
    GetNewByFlipbookId(
      newVersion
    )
  }

  /**
   * The bind positions 1 to 3 must follow the table's column order, the same order get reads. A
   * row that conflicts on a constraint is replaced rather than making the insert fail.
   */
  public override fun upsert(entity: ActualFlipbookVersionEntity) {
    driver.execute(-825847500,
        """INSERT OR REPLACE INTO ActualFlipbookVersionEntity VALUES (?, ?, ?)""", 3) {
      bindString(1, entity.flipbookId)
      bindString(2, entity.versionUuid)
      bindString(3, entity.newVersion)
    }
    // All three lists are notified, even though only one flipbook's row changed.
    notifyQueries(-825847500) {
      database.actualFlipbookVersionEntityQueries.get +
          database.actualFlipbookVersionEntityQueries.getByFlipbookId +
          database.actualFlipbookVersionEntityQueries.getNewByFlipbookId
    }
  }

  /**
   * Binding a null newVersion stores NULL. An unknown flipbookId updates nothing, yet the
   * listeners are still notified.
   */
  public override fun updateNewVersion(newVersion: String?, flipbookId: String) {
    driver.execute(1713724038,
        """UPDATE ActualFlipbookVersionEntity SET newVersion = ? WHERE flipbookId = ?""", 2) {
      bindString(1, newVersion)
      bindString(2, flipbookId)
    }
    notifyQueries(1713724038) {
      database.actualFlipbookVersionEntityQueries.get +
          database.actualFlipbookVersionEntityQueries.getByFlipbookId +
          database.actualFlipbookVersionEntityQueries.getNewByFlipbookId
    }
  }

  /**
   * Deleting an id that has no row removes nothing but still notifies the listeners.
   */
  public override fun deleteById(flipbookId: String) {
    driver.execute(-1917880926, """DELETE FROM ActualFlipbookVersionEntity WHERE flipbookId = ?""",
        1) {
      bindString(1, flipbookId)
    }
    notifyQueries(-1917880926) {
      database.actualFlipbookVersionEntityQueries.get +
          database.actualFlipbookVersionEntityQueries.getByFlipbookId +
          database.actualFlipbookVersionEntityQueries.getNewByFlipbookId
    }
  }

  public override fun deleteAll() {
    // The statement has no parameters, so it is given a count of 0 and no binder.
    driver.execute(-200415791, """DELETE FROM ActualFlipbookVersionEntity""", 0)
    notifyQueries(-200415791) {
      database.actualFlipbookVersionEntityQueries.get +
          database.actualFlipbookVersionEntityQueries.getByFlipbookId +
          database.actualFlipbookVersionEntityQueries.getNewByFlipbookId
    }
  }

  /**
   * The getByFlipbookId list is passed to Query, which puts this query where the writers'
   * notifyQueries will reach it. The stored flipbookId is bound again on every re-execution.
   */
  private inner class GetByFlipbookIdQuery<out T : Any>(
    public val flipbookId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByFlipbookId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(305619033,
        """SELECT versionUuid FROM ActualFlipbookVersionEntity WHERE flipbookId = ?""", 1) {
      bindString(1, flipbookId)
    }

    public override fun toString(): String = "ActualFlipbookVersionEntity.sq:getByFlipbookId"
  }

  /**
   * Works like GetByFlipbookIdQuery but is registered in the getNewByFlipbookId list and selects
   * the nullable newVersion.
   */
  private inner class GetNewByFlipbookIdQuery<out T : Any>(
    public val flipbookId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getNewByFlipbookId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1939470249,
        """SELECT newVersion FROM ActualFlipbookVersionEntity WHERE flipbookId = ?""", 1) {
      bindString(1, flipbookId)
    }

    public override fun toString(): String = "ActualFlipbookVersionEntity.sq:getNewByFlipbookId"
  }
}
