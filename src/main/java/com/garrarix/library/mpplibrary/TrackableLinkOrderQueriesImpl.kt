/*
 * Stores and reads TrackableLinkOrder rows, which hold one nullable sorting value, as text encoded
 * by MainDBImpl's trackableLinkOrderAdapter.sortingAdapter. insert and deleteAll each notify the
 * get and isEmpty listener lists after they write. get returns every row in the table, so how many
 * orders there are depends on callers using deleteAll before insert.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrder
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrderQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TrackableLinkOrderQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TrackableLinkOrderQueries {
  internal val `get`: MutableList<Query<*>> = copyOnWriteList()

  internal val isEmpty: MutableList<Query<*>> = copyOnWriteList()

  /**
   * A NULL column gives a null sorting without calling the decoder.
   */
  public override fun <T : Any> `get`(mapper: (sorting: TrackableLinksSorting?) -> T): Query<T> =
      Query(-150730983, get, driver, "TrackableLinkOrder.sq", "get",
      "SELECT * FROM TrackableLinkOrder") { cursor ->
    mapper(
      cursor.getString(0)?.let { database.trackableLinkOrderAdapter.sortingAdapter.decode(it) }
    )
  }

  public override fun `get`(): Query<TrackableLinkOrder> = get { sorting ->
    TrackableLinkOrder(
      sorting
    )
  }

  /**
   * COUNT(*) = 0 yields 1 only for an empty table, so the result is true only when no row exists.
   */
  public override fun isEmpty(): Query<Boolean> = Query(-1202319226, isEmpty, driver,
      "TrackableLinkOrder.sq", "isEmpty", "SELECT COUNT(*) = 0 FROM TrackableLinkOrder") { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * This is a plain INSERT with no conflict clause, so a constraint clash fails here instead of
   * replacing the row.
   */
  public override fun insert(trackableLinkOrder: TrackableLinkOrder) {
    driver.execute(-2120249322, """INSERT INTO TrackableLinkOrder VALUES (?)""", 1) {
      // A null sorting is bound as SQL NULL, matching the null check on read.
      bindString(1, trackableLinkOrder.sorting?.let {
          database.trackableLinkOrderAdapter.sortingAdapter.encode(it) })
    }
    notifyQueries(-2120249322) {
      database.trackableLinkOrderQueries.get + database.trackableLinkOrderQueries.isEmpty
    }
  }

  public override fun deleteAll() {
    // The trailing 0 is the number of bound parameters; this statement has none.
    driver.execute(1762292089, """DELETE FROM TrackableLinkOrder""", 0)
    notifyQueries(1762292089) {
      database.trackableLinkOrderQueries.get + database.trackableLinkOrderQueries.isEmpty
    }
  }
}
