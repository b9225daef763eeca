/*
 * Reads and writes rows of the FlipbookPageAssetEntity table through a SQLDelight driver. Each
 * read returns a Query that belongs to one of two listener lists held here. Each write runs its
 * SQL and then calls notifyQueries with both lists, so live results from either read are
 * refreshed. Row mapping turns the INTEGER columns back into Int and Boolean, where only 1 counts
 * as true. The overloads without a mapper pass a mapper that builds the entity or pair type.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlibpookPageAssetEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.garrarix.library.sqldelight.discovery.entity.GetIsDownloaded
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FlibpookPageAssetEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlibpookPageAssetEntityQueries {
  /**
   * Queries created by getByFlipbookHashId are attached to this list; every write method passes it
   * to notifyQueries.
   */
  internal val getByFlipbookHashId: MutableList<Query<*>> = copyOnWriteList()

  internal val getIsDownloaded: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 6, so their order must match the table's column order
   * returned by SELECT *. Any NULL column makes !! throw. A stored isCustom of 2 maps to false,
   * because only 1L counts as true.
   */
  override fun <T : Any> getByFlipbookHashId(
    flipbookId: String,
    versionUuid: String,
    mapper: (
      flipbookId: String,
      versionUuid: String,
      dst: String,
      src: String,
      pageNumber: Int,
      isCustom: Boolean,
      isDownloaded: Boolean
    ) -> T
  ): Query<T> = GetByFlipbookHashIdQuery(flipbookId, versionUuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)!! == 1L,
      cursor.getLong(6)!! == 1L
    )
  }

  override fun getByFlipbookHashId(flipbookId: String, versionUuid: String):
      Query<FlipbookPageAssetEntity> = getByFlipbookHashId(flipbookId, versionUuid) { flipbookId_,
      versionUuid_, dst, src, pageNumber, isCustom, isDownloaded ->
    FlipbookPageAssetEntity(
      flipbookId_,
      versionUuid_,
      dst,
      src,
      pageNumber,
      isCustom,
      isDownloaded
    )
  }

  /**
   * There is no WHERE clause, so there is one pair per asset row: a flipbook with three page rows
   * yields three pairs.
   */
  override fun <T : Any> getIsDownloaded(mapper: (flipbookId: String, isDownloaded: Boolean) ->
      T): Query<T> = Query(-1149914035, getIsDownloaded, driver, "FlibpookPageAssetEntity.sq",
      "getIsDownloaded", "SELECT flipbookId, isDownloaded FROM FlipbookPageAssetEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!! == 1L
    )
  }

  override fun getIsDownloaded(): Query<GetIsDownloaded> = getIsDownloaded { flipbookId,
      isDownloaded ->
    GetIsDownloaded(
      flipbookId,
      isDownloaded
    )
  }

  override fun upsert(FlipbookPageAssetEntity: FlipbookPageAssetEntity) {
    // INSERT OR REPLACE deletes any row that violates a uniqueness constraint and inserts this
    // one, instead of failing. Values are bound in table column order.
    driver.execute(-576131959, """INSERT OR REPLACE INTO FlipbookPageAssetEntity VALUES (?, ?, ?, ?, ?, ?, ?)""",
        7) {
          bindString(1, FlipbookPageAssetEntity.flipbookId)
          bindString(2, FlipbookPageAssetEntity.versionUuid)
          bindString(3, FlipbookPageAssetEntity.dst)
          bindString(4, FlipbookPageAssetEntity.src)
          bindLong(5, FlipbookPageAssetEntity.pageNumber.toLong())
          // Booleans are stored as 1 or 0 to match the == 1L checks in the read mappers.
          bindLong(6, if (FlipbookPageAssetEntity.isCustom) 1L else 0L)
          bindLong(7, if (FlipbookPageAssetEntity.isDownloaded) 1L else 0L)
        }
    // Both cached queries read this table and must be refreshed after a write.
    notifyQueries(-576131959, {database.flibpookPageAssetEntityQueries.getIsDownloaded +
        database.flibpookPageAssetEntityQueries.getByFlipbookHashId})
  }

  override fun deleteAll() {
    // Deletes every row. Listeners are notified even if the table was already empty.
    driver.execute(191909468, """DELETE FROM FlipbookPageAssetEntity""", 0)
    notifyQueries(191909468, {database.flibpookPageAssetEntityQueries.getIsDownloaded +
        database.flibpookPageAssetEntityQueries.getByFlipbookHashId})
  }

  override fun deleteById(flipbookId: String) {
    // Removes the rows for every versionUuid of this flipbook, because only flipbookId is matched.
    driver.execute(1654267511, """DELETE FROM FlipbookPageAssetEntity WHERE flipbookId = ?""",
        1) {
          bindString(1, flipbookId)
        }
    notifyQueries(1654267511, {database.flibpookPageAssetEntityQueries.getIsDownloaded +
        database.flibpookPageAssetEntityQueries.getByFlipbookHashId})
  }

  /**
   * Keeps the bound arguments, so each re-execution after a notification runs with the same
   * flipbookId and versionUuid.
   */
  private inner class GetByFlipbookHashIdQuery<out T : Any>(
    public val flipbookId: String,
    public val versionUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByFlipbookHashId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-260982318,
        """SELECT * FROM FlipbookPageAssetEntity WHERE flipbookId = ? AND versionUuid = ?""", 2) {
          bindString(1, flipbookId)
          bindString(2, versionUuid)
        }

    override fun toString(): String = "FlibpookPageAssetEntity.sq:getByFlipbookHashId"
  }
}
