/*
 * Stores one current page id per flipbook id and reads it back by that id. getByFlipbookHashId
 * filters on the flipbookId column. Each write notifies that single listener list so open queries
 * re-run.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookCurrentPageEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookCurrentPageEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FlipbookCurrentPageEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlipbookCurrentPageEntityQueries {
  internal val getByFlipbookHashId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * currentPageId is forced non-null with !!. A flipbook with no saved page gives an empty result.
   */
  public override fun getByFlipbookHashId(flipbookId: String): Query<String> =
      GetByFlipbookHashIdQuery(flipbookId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * flipbookId binds to position 1 and currentPageId to position 2, in the table's column order. A
   * conflicting row is replaced, so saving a newer page does not fail.
   */
  public override fun upsert(entity: FlipbookCurrentPageEntity) {
    driver.execute(2132847218, """INSERT OR REPLACE INTO FlipbookCurrentPageEntity VALUES (?, ?)""",
        2) {
      bindString(1, entity.flipbookId)
      bindString(2, entity.currentPageId)
    }
    notifyQueries(2132847218) { database.flipbookCurrentPageEntityQueries.getByFlipbookHashId }
  }

  /**
   * An unknown id deletes nothing, yet the listeners are still notified.
   */
  public override fun deleteById(flipbookId: String) {
    driver.execute(-457261088, """DELETE FROM FlipbookCurrentPageEntity WHERE flipbookId = ?""",
        1) {
      bindString(1, flipbookId)
    }
    notifyQueries(-457261088) { database.flipbookCurrentPageEntityQueries.getByFlipbookHashId }
  }

  public override fun deleteAll() {
    driver.execute(955079635, """DELETE FROM FlipbookCurrentPageEntity""", 0)
    notifyQueries(955079635) { database.flipbookCurrentPageEntityQueries.getByFlipbookHashId }
  }

  /**
   * Registered in the getByFlipbookHashId list and keeps flipbookId, so every notification re-runs
   * the select for the same flipbook.
   */
  private inner class GetByFlipbookHashIdQuery<out T : Any>(
    public val flipbookId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByFlipbookHashId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-116285815,
        """SELECT currentPageId FROM FlipbookCurrentPageEntity WHERE flipbookId = ?""", 1) {
      bindString(1, flipbookId)
    }

    public override fun toString(): String = "FlipbookCurrentPageEntity.sq:getByFlipbookHashId"
  }
}
