/*
 * Keeps a one-column table of static content versions that are recorded as downloaded. getAll
 * lists the versions and isDownloaded checks one of them. upsert, delete and deleteAll change the
 * table, then notify both listener lists so live queries re-run.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.DownloadedStaticVersionEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class DownloadedStaticVersionEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), DownloadedStaticVersionEntityQueries {
  internal val getAll: MutableList<Query<*>> = copyOnWriteList()

  internal val isDownloaded: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The version column is forced non-null with !!, and an empty table gives an empty list.
   */
  public override fun getAll(): Query<String> = Query(442717023, getAll, driver,
      "DownloadedStaticVersionEntity.sq", "getAll",
      "SELECT version FROM DownloadedStaticVersionEntity") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * COUNT(*) > 0 always yields one row holding 1 or 0, and the mapper turns only 1 into true. Two
   * matching rows give 1 and true, while none gives 0 and false.
   */
  public override fun isDownloaded(version: String): Query<Boolean> = IsDownloadedQuery(version) {
      cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * A row that conflicts on a constraint is replaced instead of the insert failing.
   */
  public override fun upsert(version: String) {
    driver.execute(853688867, """INSERT OR REPLACE INTO DownloadedStaticVersionEntity VALUES (?)""",
        1) {
      bindString(1, version)
    }
    notifyQueries(853688867) {
      database.downloadedStaticVersionEntityQueries.getAll +
          database.downloadedStaticVersionEntityQueries.isDownloaded
    }
  }

  /**
   * Deleting a version that is not stored removes nothing but still notifies both lists.
   */
  public override fun delete(version: String) {
    driver.execute(356626079, """DELETE FROM DownloadedStaticVersionEntity WHERE version = ?""", 1) {
      bindString(1, version)
    }
    notifyQueries(356626079) {
      database.downloadedStaticVersionEntityQueries.getAll +
          database.downloadedStaticVersionEntityQueries.isDownloaded
    }
  }

  public override fun deleteAll() {
    driver.execute(-1501504894, """DELETE FROM DownloadedStaticVersionEntity""", 0)
    notifyQueries(-1501504894) {
      database.downloadedStaticVersionEntityQueries.getAll +
          database.downloadedStaticVersionEntityQueries.isDownloaded
    }
  }

  /**
   * Registered in the isDownloaded list, so each write re-runs it with the version it was built
   * with.
   */
  private inner class IsDownloadedQuery<out T : Any>(
    public val version: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isDownloaded, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1950577125,
        """SELECT COUNT(*) > 0 FROM DownloadedStaticVersionEntity WHERE version = ?""", 1) {
      bindString(1, version)
    }

    public override fun toString(): String = "DownloadedStaticVersionEntity.sq:isDownloaded"
  }
}
