/*
 * Reads and writes the `TrackableLinkCount` table through a `SqlDriver`. `get` returns a query
 * that maps each row's first column to an `Int`. `insert` adds one row and `deleteAll` empties the
 * table, and both then notify listeners of every live `get` query.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkCount
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkCountQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TrackableLinkCountQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TrackableLinkCountQueries {
  /**
   * Holds the listeners of the queries that `get()` creates. The write methods reach this list
   * through `database.trackableLinkCountQueries`.
   */
  internal val get: MutableList<Query<*>> = copyOnWriteList()

  /**
   * `!!` throws on a NULL column, and `toInt` keeps only the low 32 bits, so 5_000_000_000 becomes
   * 705032704.
   */
  public override fun `get`(): Query<Int> = Query(-1583571078, get, driver,
      "TrackableLinkCount.sq",
      "get",
      "SELECT * FROM TrackableLinkCount") { cursor ->
    cursor.getLong(0)!!.toInt()
  }

  public override fun insert(TrackableLinkCount: TrackableLinkCount): Unit {
    driver.execute(-179564523, """INSERT INTO TrackableLinkCount VALUES (?)""", 1) {
      // The `Int` is widened to a `Long` because `bindLong` only takes `Long`. Index 1 is the
      // single placeholder.
      bindLong(1, TrackableLinkCount.trackableLinkCount.toLong())
    }
    notifyQueries(-179564523, { database.trackableLinkCountQueries.get })
  }

  public override fun deleteAll(): Unit {
    driver.execute(-2146599654, """DELETE FROM TrackableLinkCount""", 0)
    // This notifies the same listener list as `insert`, so open `get` queries see the table empty.
    notifyQueries(-2146599654, { database.trackableLinkCountQueries.get })
  }
}
