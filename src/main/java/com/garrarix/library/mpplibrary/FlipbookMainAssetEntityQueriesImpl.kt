/*
 * Reads and writes rows of the FlipbookMainAssetEntity table through a SqlDriver, turning cursor
 * rows into FlipbookMainAssetEntity objects. Reads are served by GetByFlipbookIdQuery, which hands
 * the getByFlipbookId list to its Query base. Each write runs its SQL and then calls notifyQueries
 * on that list, so query objects built from it can re-run.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FlipbookMainAssetEntityQueriesImpl(private val database: MainDBImpl, private val driver: SqlDriver) : TransacterImpl(driver),
    FlipbookMainAssetEntityQueries {
  /**
   * Passed to every GetByFlipbookIdQuery and to notifyQueries; a copy-on-write list keeps
   * iteration stable if queries change it during notification.
   */
  internal val getByFlipbookId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by index 0 to 5, so this relies on SELECT * returning them in table order; a
   * NULL in any column throws at the !! calls.
   */
  public override fun <T : Any> getByFlipbookId(
    flipbookId: String,
    versionUuid: String,
    mapper: (
      flipbookId: String,
      versionUuid: String,
      dst: String,
      src: String,
      isCustom: Boolean,
      isDownloaded: Boolean
    ) -> T
  ): Query<T> = GetByFlipbookIdQuery(flipbookId, versionUuid) { cursor ->
    // Boolean columns are stored as INTEGER 0/1
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L,
      cursor.getLong(5)!! == 1L
    )
  }

  public override fun getByFlipbookId(flipbookId: String, versionUuid: String):
      Query<com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity> =
      getByFlipbookId(flipbookId, versionUuid) { flipbookId_, versionUuid_, dst, src, isCustom,
      isDownloaded ->
    com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity(flipbookId_,
        versionUuid_, dst, src, isCustom, isDownloaded)
  }

  public override fun upsert(entity: com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity) {
    // Binds run in column order 1 to 6 to match the positional VALUES list; a row that conflicts
    // on a uniqueness constraint is replaced.
    driver.execute(1_732_356_931, """INSERT OR REPLACE INTO FlipbookMainAssetEntity VALUES (?, ?, ?, ?, ?, ?)""", 6) {
          bindString(1, entity.flipbookId)
          bindString(2, entity.versionUuid)
          bindString(3, entity.dst)
          bindString(4, entity.src)
          bindLong(5, if (entity.isCustom) 1L else 0L)
          bindLong(6, if (entity.isDownloaded) 1L else 0L)
        }
    notifyQueries(1_732_356_931) {
      database.flipbookMainAssetEntityQueries.getByFlipbookId
    }
  }

  public override fun deleteAll() {
    driver.execute(1_368_087_906, """DELETE FROM FlipbookMainAssetEntity""", 0)
    notifyQueries(1_368_087_906) {
      database.flipbookMainAssetEntityQueries.getByFlipbookId
    }
  }

  public override fun deleteById(flipbookId: String) {
    // Matches on flipbookId alone, so rows for every versionUuid of that flipbook are removed.
    driver.execute(-538_906_575, """DELETE FROM FlipbookMainAssetEntity WHERE flipbookId = ?""", 1) {
          bindString(1, flipbookId)
        }
    notifyQueries(-538_906_575) {
      database.flipbookMainAssetEntityQueries.getByFlipbookId
    }
  }

  private inner class GetByFlipbookIdQuery<out T : Any>(
    public val flipbookId: String,
    public val versionUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByFlipbookId, mapper) {
    /**
     * Both keys are bound each time execute runs the SELECT, using the values held by this query
     * object.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1_712_904_406,
        """SELECT * FROM FlipbookMainAssetEntity WHERE flipbookId = ? AND versionUuid = ?""", 2) {
          bindString(1, flipbookId)
          bindString(2, versionUuid)
        }

    public override fun toString(): String = "FlipbookMainAssetEntity.sq:getByFlipbookId"
  }
}
