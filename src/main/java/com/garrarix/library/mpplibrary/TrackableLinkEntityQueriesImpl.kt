/*
 * Reads and writes TrackableLinkEntity rows through SQLDelight's SqlDriver, turning each 19-column
 * row into caller-chosen values or TrackableLinkEntity objects. Reads come back as Query objects
 * tied to the `get` and getById listener lists. Each write runs its statement, then calls
 * notifyQueries with both lists so that observers of either read re-run. The state, triggers and
 * lastPulledAtUtc columns pass through adapters on database.trackableLinkEntityAdapter: encoded on
 * write, decoded on read. Reads and writes both address columns by position, so the table's column
 * order is a contract shared by every method here.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntityQueries
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Being a TransacterImpl gives access to notifyQueries and transactions on the same driver that
 * runs the statements.
 */
internal class TrackableLinkEntityQueriesImpl(
  val database: MainDBImpl,
  private val driver: SqlDriver
) :
    TransacterImpl(driver), TrackableLinkEntityQueries {
  /**
   * Holds every live query built from `get`; SQLDelight adds a Query to its list when the query
   * gains a listener, and the copy-on-write list lets listeners come and go while a notification
   * walks it.
   */
  internal val `get`: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Same role as `get`, but for the queries built by getById, whatever id each one is bound to.
   */
  internal val getById: MutableList<Query<*>> = copyOnWriteList()


  /**
   * Reads columns by index 0 to 18 in the order SELECT * returns them. id, title and
   * lastPulledAtUtc use !!, so a NULL in any of them throws when the row is mapped. Integer
   * columns come back as Long and toInt keeps only the low 32 bits; a stored 4294967297, for
   * example, maps to 1.
   */
  override fun <T : Any> `get`(mapper: (
    id: String,
    title: String,
    state: List<String>?,
    createAt: String?,
    updateAt: String?,
    urlName: String?,
    shortStatsFullStatsLastViewedAt: String?,
    shortStatsFullStatsViewDuration: Double?,
    shortStatsFullStatsVisits: Int?,
    shortStatsSinceLastUpdateLastViewedAt: String?,
    shortStatsSinceLastUpdateViewDuration: Double?,
    shortStatsSinceLastUpdateVisits: Int?,
    publicationUid: String?,
    publicationHashId: String?,
    publicationUrl: String?,
    publicationTitle: String?,
    publicationContentRoot: String?,
    triggers: TrackableLinkSettings?,
    lastPulledAtUtc: DateTime
  ) -> T): Query<T> = Query(1077824324, `get`, driver, "TrackableLinkEntity.sq", "get",
      "SELECT * FROM TrackableLinkEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)?.let { database.trackableLinkEntityAdapter.stateAdapter.decode(it) },
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getLong(8)?.toInt(),
      cursor.getString(9),
      cursor.getDouble(10),
      cursor.getLong(11)?.toInt(),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17)?.let { database.trackableLinkEntityAdapter.triggersAdapter.decode(it) },
      database.trackableLinkEntityAdapter.lastPulledAtUtcAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Passes each mapped column straight into the TrackableLinkEntity constructor, in the same
   * order.
   */
  override fun `get`(): Query<TrackableLinkEntity> = `get` { id, title, state, createAt, updateAt,
      urlName, shortStatsFullStatsLastViewedAt, shortStatsFullStatsViewDuration,
      shortStatsFullStatsVisits, shortStatsSinceLastUpdateLastViewedAt,
      shortStatsSinceLastUpdateViewDuration, shortStatsSinceLastUpdateVisits, publicationUid,
      publicationHashId, publicationUrl, publicationTitle, publicationContentRoot, triggers,
      lastPulledAtUtc ->
    TrackableLinkEntity(
      id,
      title,
      state,
      createAt,
      updateAt,
      urlName,
      shortStatsFullStatsLastViewedAt,
      shortStatsFullStatsViewDuration,
      shortStatsFullStatsVisits,
      shortStatsSinceLastUpdateLastViewedAt,
      shortStatsSinceLastUpdateViewDuration,
      shortStatsSinceLastUpdateVisits,
      publicationUid,
      publicationHashId,
      publicationUrl,
      publicationTitle,
      publicationContentRoot,
      triggers,
      lastPulledAtUtc
    )
  }

  /**
   * Mapping matches the unfiltered `get`; only the query object differs, so that the id is bound
   * each time the query executes.
   */
  override fun <T : Any> getById(id: String, mapper: (
    id: String,
    title: String,
    state: List<String>?,
    createAt: String?,
    updateAt: String?,
    urlName: String?,
    shortStatsFullStatsLastViewedAt: String?,
    shortStatsFullStatsViewDuration: Double?,
    shortStatsFullStatsVisits: Int?,
    shortStatsSinceLastUpdateLastViewedAt: String?,
    shortStatsSinceLastUpdateViewDuration: Double?,
    shortStatsSinceLastUpdateVisits: Int?,
    publicationUid: String?,
    publicationHashId: String?,
    publicationUrl: String?,
    publicationTitle: String?,
    publicationContentRoot: String?,
    triggers: TrackableLinkSettings?,
    lastPulledAtUtc: DateTime
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)?.let { database.trackableLinkEntityAdapter.stateAdapter.decode(it) },
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getLong(8)?.toInt(),
      cursor.getString(9),
      cursor.getDouble(10),
      cursor.getLong(11)?.toInt(),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17)?.let { database.trackableLinkEntityAdapter.triggersAdapter.decode(it) },
      database.trackableLinkEntityAdapter.lastPulledAtUtcAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * The lambda names its first value id_ so it does not shadow the id parameter that is passed to
   * getById.
   */
  override fun getById(id: String): Query<TrackableLinkEntity> = getById(id) { id_, title, state,
      createAt, updateAt, urlName, shortStatsFullStatsLastViewedAt, shortStatsFullStatsViewDuration,
      shortStatsFullStatsVisits, shortStatsSinceLastUpdateLastViewedAt,
      shortStatsSinceLastUpdateViewDuration, shortStatsSinceLastUpdateVisits, publicationUid,
      publicationHashId, publicationUrl, publicationTitle, publicationContentRoot, triggers,
      lastPulledAtUtc ->
    TrackableLinkEntity(
      id_,
      title,
      state,
      createAt,
      updateAt,
      urlName,
      shortStatsFullStatsLastViewedAt,
      shortStatsFullStatsViewDuration,
      shortStatsFullStatsVisits,
      shortStatsSinceLastUpdateLastViewedAt,
      shortStatsSinceLastUpdateViewDuration,
      shortStatsSinceLastUpdateVisits,
      publicationUid,
      publicationHashId,
      publicationUrl,
      publicationTitle,
      publicationContentRoot,
      triggers,
      lastPulledAtUtc
    )
  }

  /**
   * Works on a whole row: a row that conflicts with the new one on a uniqueness constraint is
   * replaced, not updated in part.
   */
  override fun upsert(TrackableLinkEntity: TrackableLinkEntity) {
    // The VALUES list names no columns, so bind positions 1 to 19 must follow the table's column
    // order, mirroring read indices 0 to 18.
    driver.execute(699969153,
        "INSERT OR REPLACE INTO TrackableLinkEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        19) {
      bindString(1, TrackableLinkEntity.id)
      bindString(2, TrackableLinkEntity.title)
      // A null list binds SQL NULL instead of going through the adapter, which the reads undo with
      // their ?.let.
      bindString(3, TrackableLinkEntity.state?.let {
          database.trackableLinkEntityAdapter.stateAdapter.encode(it)
      })
      bindString(4, TrackableLinkEntity.createAt)
      bindString(5, TrackableLinkEntity.updateAt)
      bindString(6, TrackableLinkEntity.urlName)
      bindString(7, TrackableLinkEntity.shortStatsFullStatsLastViewedAt)
      bindDouble(8, TrackableLinkEntity.shortStatsFullStatsViewDuration)
      // Widened to Long for binding; reads narrow it back with toInt.
      bindLong(9, TrackableLinkEntity.shortStatsFullStatsVisits?.toLong())
      bindString(10, TrackableLinkEntity.shortStatsSinceLastUpdateLastViewedAt)
      bindDouble(11, TrackableLinkEntity.shortStatsSinceLastUpdateViewDuration)
      bindLong(12, TrackableLinkEntity.shortStatsSinceLastUpdateVisits?.toLong())
      bindString(13, TrackableLinkEntity.publicationUid)
      bindString(14, TrackableLinkEntity.publicationHashId)
      bindString(15, TrackableLinkEntity.publicationUrl)
      bindString(16, TrackableLinkEntity.publicationTitle)
      bindString(17, TrackableLinkEntity.publicationContentRoot)
      // Null settings bind SQL NULL, matching the nullable read of column 17.
      bindString(18, TrackableLinkEntity.triggers?.let {
          database.trackableLinkEntityAdapter.triggersAdapter.encode(it)
      })
      // Non-null and always encoded, since reads decode column 18 with !!.
      bindLong(19, database.trackableLinkEntityAdapter.lastPulledAtUtcAdapter.encode(TrackableLinkEntity.lastPulledAtUtc))
    }
    // Runs after the write, so any re-queries already see the new row; both lists are notified
    // because a change to one row can alter the results of either read.
    notifyQueries(699969153) { database.trackableLinkEntityQueries.getById +
        database.trackableLinkEntityQueries.`get` }
  }

  override fun deleteAll() {
    // Takes no parameters; it clears the table and notifies the same listeners as upsert.
    driver.execute(1764600164, """DELETE FROM TrackableLinkEntity""", 0)
    notifyQueries(1764600164) { database.trackableLinkEntityQueries.getById +
        database.trackableLinkEntityQueries.`get` }
  }

  override fun delete(id: String) {
    // A missing id removes nothing, yet the notification below still fires.
    driver.execute(202906365, """DELETE FROM TrackableLinkEntity WHERE id = ?""", 1) {
      bindString(1, id)
    }
    notifyQueries(202906365) { database.trackableLinkEntityQueries.getById +
        database.trackableLinkEntityQueries.`get` }
  }

  /**
   * Inner class so that execute can reach the outer driver; passing getById to Query is how these
   * queries join the getById listener list.
   */
  internal inner class GetByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getById, mapper) {
    /**
     * Runs again on every execution, binding this query's fixed id each time.
     */
    override fun execute(): SqlCursor = driver.executeQuery(369023286,
        "SELECT * FROM TrackableLinkEntity WHERE id = ?", 1) {
      bindString(1, id)
    }

    /**
     * Label identifying this query when it is logged or debugged.
     */
    override fun toString(): String = "TrackableLinkEntity.sq:getById"
  }
}
