/*
 * Stores and reads per-flipbook feature flags (search, table of contents, thumbnails) in one
 * SQLite table through a SqlDriver. Writes turn each Boolean into 1L or 0L before binding it, and
 * reads turn the stored longs back into Booleans. Every write method runs its statement and then
 * notifies the queries held in the shared getById list, so live GetByIdQuery results re-run and
 * see the change.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookFunctionalityAvailabilityEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookFunctionalityAvailabilityEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FlipbookFunctionalityAvailabilityEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlipbookFunctionalityAvailabilityEntityQueries {
  /**
   * Each GetByIdQuery passes this list to its Query base, and the three write methods notify it.
   */
  internal val getById: MutableList<Query<*>> = copyOnWriteList()

  public override fun <T : Any> getById(flipbookId: String, mapper: (
    flipbookId: String,
    searchEnabled: Boolean,
    tocEnabled: Boolean,
    thumbnailsEnabled: Boolean
  ) -> T): Query<T> = GetByIdQuery(flipbookId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!! == 1L,
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!! == 1L
    )
  }

  public override fun getById(flipbookId: String): Query<FlipbookFunctionalityAvailabilityEntity> =
      getById(flipbookId) { flipbookId_, searchEnabled, tocEnabled, thumbnailsEnabled ->
    FlipbookFunctionalityAvailabilityEntity(
      flipbookId_,
      searchEnabled,
      tocEnabled,
      thumbnailsEnabled
    )
  }

  public override fun upsert(FlipbookFunctionalityAvailabilityEntity: FlipbookFunctionalityAvailabilityEntity) {
    // INSERT OR REPLACE swaps out a row that clashes on a unique key instead of failing, so
    // calling upsert twice for one flipbookId updates that row.
    driver.execute(-1127640750, """INSERT OR REPLACE INTO FlipbookFunctionalityAvailabilityEntity VALUES (?, ?, ?, ?)""",
    4) {
      bindString(1, FlipbookFunctionalityAvailabilityEntity.flipbookId)
      bindLong(2, if (FlipbookFunctionalityAvailabilityEntity.searchEnabled) 1L else 0L)
      bindLong(3, if (FlipbookFunctionalityAvailabilityEntity.tocEnabled) 1L else 0L)
      bindLong(4, if (FlipbookFunctionalityAvailabilityEntity.thumbnailsEnabled) 1L else 0L)
    }
    // Notifying only after execute means re-run queries read the new row.
    notifyQueries(-1127640750) { database.flipbookFunctionalityAvailabilityEntityQueries.getById }
  }

  public override fun deleteAll() {
    // With no WHERE clause, every row is removed.
    driver.execute(-1556576013, """DELETE FROM FlipbookFunctionalityAvailabilityEntity""", 0)
    notifyQueries(-1556576013) { database.flipbookFunctionalityAvailabilityEntityQueries.getById }
  }

  public override fun deleteById(flipbookId: String) {
    driver.execute(-1009174848, """DELETE FROM FlipbookFunctionalityAvailabilityEntity WHERE flipbookId = ?""",
    1) {
      bindString(1, flipbookId)
    }
    notifyQueries(-1009174848) { database.flipbookFunctionalityAvailabilityEntityQueries.getById }
  }

  private inner class GetByIdQuery<out T : Any>(
    public val flipbookId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getById, mapper) {
    /**
     * Runs again on each re-query, binding the flipbookId fixed at construction.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(-452308859, """SELECT * FROM FlipbookFunctionalityAvailabilityEntity WHERE flipbookId = ?""",
    1) {
      bindString(1, flipbookId)
    }

    public override fun toString(): String = "FlipbookFunctionalityAvailabilityEntity.sq:getById"
  }
}
