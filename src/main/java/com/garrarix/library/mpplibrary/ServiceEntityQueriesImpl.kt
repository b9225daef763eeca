/*
 * Reads and writes ServiceEntity rows through the SqlDriver. Three columns pass through
 * MainDBImpl's serviceEntityAdapter: stored strings are decoded into ServiceType, SubsystemType
 * and the endpoint list on read, and encoded back on write. Every query built here registers in
 * one of three listener lists, and upsert notifies all three after it writes, so live queries run
 * again. The overloads without a mapper pass in a mapper that builds ServiceEntity.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.repository.discovery.models.ServiceEndpointModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.sqldelight.discovery.entity.ServiceEntity
import com.garrarix.library.sqldelight.discovery.entity.ServiceEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ServiceEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ServiceEntityQueries {
  /**
   * Listener list for every GetManyQuery, whatever its filter values; upsert notifies it, and the
   * getAll and isEmpty lists, as one set.
   */
  internal val getMany: MutableList<Query<*>> = copyOnWriteList()

  internal val getAll: MutableList<Query<*>> = copyOnWriteList()

  internal val isEmpty: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor positions 0 to 4 follow the table's column order from SELECT *. Columns 1 to 3 are
   * asserted non-null with !!, so a NULL there throws. Column 4 becomes true only for 1: a stored
   * 0 or 2 gives false, and NULL stays null.
   */
  public override fun <T : Any> getMany(
    serviceType: ServiceType,
    subsystemType: SubsystemType,
    mapper: (
      identity: String?,
      serviceType: ServiceType,
      subsystemType: SubsystemType,
      endpoints: List<ServiceEndpointModel>,
      isOverriden: Boolean?
    ) -> T
  ): Query<T> = GetManyQuery(serviceType, subsystemType) { cursor ->
    mapper(
      cursor.getString(0),
      database.serviceEntityAdapter.serviceTypeAdapter.decode(cursor.getString(1)!!),
      database.serviceEntityAdapter.subsystemTypeAdapter.decode(cursor.getString(2)!!),
      database.serviceEntityAdapter.endpointsAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { it == 1L }
    )
  }

  public override fun getMany(serviceType: ServiceType, subsystemType: SubsystemType):
      Query<ServiceEntity> = getMany(serviceType, subsystemType) { identity, serviceType_,
      subsystemType_, endpoints, isOverriden ->
    ServiceEntity(
      identity,
      serviceType_,
      subsystemType_,
      endpoints,
      isOverriden
    )
  }

  public override fun <T : Any> getAll(mapper: (
    identity: String?,
    serviceType: ServiceType,
    subsystemType: SubsystemType,
    endpoints: List<ServiceEndpointModel>,
    isOverriden: Boolean?
  ) -> T): Query<T> = Query(827462513, getAll, driver, "ServiceEntity.sq", "getAll",
      "SELECT * FROM ServiceEntity") { cursor ->
    mapper(
      cursor.getString(0),
      database.serviceEntityAdapter.serviceTypeAdapter.decode(cursor.getString(1)!!),
      database.serviceEntityAdapter.subsystemTypeAdapter.decode(cursor.getString(2)!!),
      database.serviceEntityAdapter.endpointsAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { it == 1L }
    )
  }

  public override fun getAll(): Query<ServiceEntity> = getAll { identity, serviceType,
      subsystemType, endpoints, isOverriden ->
    ServiceEntity(
      identity,
      serviceType,
      subsystemType,
      endpoints,
      isOverriden
    )
  }

  /**
   * In SQL, COUNT(*) = 0 yields 1 for an empty table and 0 otherwise, so comparing to 1L turns it
   * into true only when there are no rows.
   */
  public override fun isEmpty(): Query<Boolean> = Query(2015259133, isEmpty, driver,
      "ServiceEntity.sq", "isEmpty", "SELECT COUNT(*) = 0 FROM ServiceEntity") { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * INSERT OR REPLACE makes a row that breaks a uniqueness constraint replace the existing row
   * instead of failing.
   */
  public override fun upsert(entity: ServiceEntity) {
    driver.execute(1238434357, """INSERT OR REPLACE INTO ServiceEntity VALUES (?, ?, ?, ?, ?)""",
        5) {
      bindString(1, entity.identity)
      bindString(2, database.serviceEntityAdapter.serviceTypeAdapter.encode(entity.serviceType))
      bindString(3, database.serviceEntityAdapter.subsystemTypeAdapter.encode(entity.subsystemType))
      bindString(4, database.serviceEntityAdapter.endpointsAdapter.encode(entity.endpoints))
      // The reverse of the read mapping: true is stored as 1, false as 0 and null as SQL NULL.
      bindLong(5, entity.isOverriden?.let { if (it) 1L else 0L })
    }
    // Notifies all three lists, because any written row can change the filtered results, the full
    // list and the emptiness flag.
    notifyQueries(1238434357) {
      database.serviceEntityQueries.getMany +
          database.serviceEntityQueries.getAll +
          database.serviceEntityQueries.isEmpty
    }
  }

  /**
   * Keeps both filter values so that each run, including the rerun after upsert notifies, binds
   * them again; it registers in the getMany list.
   */
  private inner class GetManyQuery<out T : Any>(
    public val serviceType: ServiceType,
    public val subsystemType: SubsystemType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMany, mapper) {
    /**
     * The filter values go through the same adapters upsert uses, so the equality compares text
     * encoded the same way it is stored.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-118118769,
        """SELECT * FROM ServiceEntity WHERE serviceType = ? AND subsystemType = ?""", 2) {
      bindString(1, database.serviceEntityAdapter.serviceTypeAdapter.encode(serviceType))
      bindString(2, database.serviceEntityAdapter.subsystemTypeAdapter.encode(subsystemType))
    }

    public override fun toString(): String = "ServiceEntity.sq:getMany"
  }
}
