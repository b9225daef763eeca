/*
 * Stores TrackableLinkSettings values in TrackableLinksTriggersEntity, one settings value per row,
 * encoded to a string by the database's adapter. get returns a query over all rows, and insert and
 * deleteAll notify its listener list so it can re-run after a change.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinksTriggersEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TrackableLinksTriggersEntityQueriesImpl(
      private val database: MainDBImpl,
      private val driver: SqlDriver
    ) : TransacterImpl(driver), TrackableLinksTriggersEntityQueries {
      internal val `get`: MutableList<Query<*>> = copyOnWriteList()

      /**
       * Only column 0 is read and decoded; the !! makes a NULL value throw while the row is
       * mapped.
       */
      override fun `get`(): Query<TrackableLinkSettings> = Query(526120984, get, driver,
          "TrackableLinksTriggersEntity.sq", "get", """SELECT * FROM TrackableLinksTriggersEntity""") {
              cursor ->
        database.trackableLinksTriggersEntityAdapter.settingsAdapter.decode(cursor.getString(0)!!)
      }

      override fun insert(settings: TrackableLinkSettings) {
        // The statement has no conflict clause, so repeated inserts can leave several rows, and
        // get then returns every one of them.
        driver.execute(1400212151, """INSERT INTO TrackableLinksTriggersEntity VALUES (?)""", 1) {
          bindString(1,
              database.trackableLinksTriggersEntityAdapter.settingsAdapter.encode(settings))
        }
        notifyQueries(1400212151) { database.trackableLinksTriggersEntityQueries.get }
      }

      override fun deleteAll() {
        // After clearing the table, the get listeners are notified so a re-run returns an empty
        // result.
        driver.execute(1023633208, """DELETE FROM TrackableLinksTriggersEntity""", 0)
        notifyQueries(1023633208) { database.trackableLinksTriggersEntityQueries.get }
      }
    }
