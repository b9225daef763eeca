/*
 * Reads and writes rows of the TrackableLinkStatisticsEntity table through the SqlDriver, turning
 * the statistics column to and from a string with the adapter held by the database. Each getById
 * query registers in the getById listener list, and insert, deleteById and deleteAll notify that
 * list after they change the table so those queries can re-run. The typed getById builds the
 * entity by passing its constructor to the generic mapper overload, which reads the cursor columns
 * by position.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TrackableLinkStatisticsEntityQueriesImpl(
      val database: MainDBImpl,
      private val driver: SqlDriver
    ) : TransacterImpl(driver), TrackableLinkStatisticsEntityQueries {
      /**
       * Listener list for live getById queries: each GetByIdQuery is created with this list, and
       * every write below notifies it.
       */
      internal val getById: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Column 0 is the link id and column 1 the encoded statistics; a NULL statistics column
       * stays null rather than going through decode.
       */
      override fun <T : Any> getById(trackableLinkId: String, mapper: (trackableLinkId: String?,
          statistics: TrackableLinkStatistics?) -> T): Query<T> = GetByIdQuery(trackableLinkId)
          { cursor ->
        mapper(
          cursor.getString(0),
          cursor.getString(1)?.let {
            database.trackableLinkStatisticsEntityAdapter.statisticsAdapter.decode(it)
          }
        )
      }

      override fun getById(trackableLinkId: String): Query<TrackableLinkStatisticsEntity> =
          getById(trackableLinkId) { id, statistics ->
        TrackableLinkStatisticsEntity(
          id,
          statistics
        )
      }

      override fun insert(entity: TrackableLinkStatisticsEntity) {
        // Values bind in table column order, id first, then statistics; null statistics binds as
        // NULL without calling encode.
        driver.execute(-1606608370, """INSERT INTO TrackableLinkStatisticsEntity VALUES (?, ?)""",
            2) {
          bindString(1, entity.trackableLinkId)
          bindString(2, entity.statistics?.let { database.trackableLinkStatisticsEntityAdapter.statisticsAdapter.encode(it) })
        }
        // The list is reached through the database's own queries object, so queries registered
        // there are the ones told to refresh.
        notifyQueries(-1606608370) { database.trackableLinkStatisticsEntityQueries.getById }
      }

      override fun deleteById(trackableLinkId: String) {
        // SQL needs "IS" rather than "=" to match a null id
        driver.execute(null, """DELETE FROM TrackableLinkStatisticsEntity WHERE trackableLinkId ${ if (trackableLinkId == null) "IS" else "=" } ?""",
            1) {
          bindString(1, trackableLinkId)
        }
        notifyQueries(-660853518) { database.trackableLinkStatisticsEntityQueries.getById }
      }

      override fun deleteAll() {
        // Removing every row makes any cached getById result stale, so all of that list's
        // listeners are notified.
        driver.execute(671417473, """DELETE FROM TrackableLinkStatisticsEntity""", 0)
        notifyQueries(671417473) { database.trackableLinkStatisticsEntityQueries.getById }
      }

      /**
       * Each execute call runs the SELECT again with the stored id; passing getById to Query ties
       * this query to the shared listener list.
       */
      private inner class GetByIdQuery<out T : Any>(
        val trackableLinkId: String?,
        mapper: (SqlCursor) -> T
      ) : Query<T>(getById, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM TrackableLinkStatisticsEntity WHERE trackableLinkId ${ if (trackableLinkId == null) "IS" else "=" } ?""",
            1) {
          bindString(1, trackableLinkId)
        }

        override fun toString(): String = "TrackableLinkStatisticsEntity.sq:getById"
      }
    }
