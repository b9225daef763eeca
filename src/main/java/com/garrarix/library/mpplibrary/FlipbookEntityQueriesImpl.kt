/*
 * Reads and writes the FlipbookEntity table through a SqlDriver, turning rows into Kotlin values
 * and telling live queries when the table changes. Each read has two forms: a generic one that
 * hands the 20 row columns to a caller-supplied mapper, and one that passes the FlipbookEntity
 * constructor as that mapper. Reads without parameters are plain Query objects, while reads with
 * parameters are inner Query subclasses whose execute binds the argument each time they run. The
 * lists held in the fields track live queries by name, and every write runs its statement first
 * and then calls notifyQueries over all seven lists. The column order 0 to 19 is shared by every
 * row reader and by the upsert binds, so they must change together.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntityQueries
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * database supplies the column adapters and, through database.flipbookEntityQueries, the query
 * lists that writes notify; driver runs every statement, and TransacterImpl provides notifyQueries
 * and createArguments.
 */
internal class FlipbookEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlipbookEntityQueries {
  /**
   * One list per query name; sqldelight adds a Query to its list when the query gains its first
   * listener, so notifyQueries can reach every query still being observed through these lists.
   */
  internal val get: MutableList<Query<*>> = copyOnWriteList()

  internal val getByHashId: MutableList<Query<*>> = copyOnWriteList()

  internal val getById: MutableList<Query<*>> = copyOnWriteList()

  internal val getAll: MutableList<Query<*>> = copyOnWriteList()

  internal val search: MutableList<Query<*>> = copyOnWriteList()

  internal val getDownloaded: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds only CountQuery instances, whose result is a Long rather than a row.
   */
  internal val count: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position: indexes 8 to 11 and 19 stay nullable, while every other string gets
   * !!, so a NULL there throws. Integers come back as Long and are narrowed with toInt, so a
   * stored 4294967297 would become 1. Columns 14 and 15 are stored as strings and decoded through
   * the adapters into DateTime and List<String>.
   */
  override fun <T : Any> get(folder: String, mapper: (id: String, hashId: String, name: String,
      coverUrl: String, slug: String, status: String, type: String, folder: String, rendererId:
      String?, folderName: String?, childFolder: String?, childFolderName: String?, orderKey: Int,
      pages: Int, lastUpdate: DateTime, tag: List<String>, updateCount: Int, updateNotificationTime:
      String, language: String, iconUrl: String?) -> T): Query<T> = GetQuery(folder) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * Passes the constructor as the mapper; folder_ is renamed only to avoid shadowing the folder
   * parameter.
   */
  override fun get(folder: String): Query<FlipbookEntity> = get(folder) { id, hashId, name, coverUrl,
      slug, status, type, folder_, rendererId, folderName, childFolder, childFolderName, orderKey,
      pages, lastUpdate, tag, updateCount, updateNotificationTime, language, iconUrl ->
    FlipbookEntity(
      id,
      hashId,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder_,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * hashId is nullable here, unlike the other key arguments; GetByHashIdQuery changes its SQL to
   * suit.
   */
  override fun <T : Any> getByHashId(hashId: String?, mapper: (id: String, hashId: String, name:
      String, coverUrl: String, slug: String, status: String, type: String, folder: String,
      rendererId: String?, folderName: String?, childFolder: String?, childFolderName: String?,
      orderKey: Int, pages: Int, lastUpdate: DateTime, tag: List<String>, updateCount: Int,
      updateNotificationTime: String, language: String, iconUrl: String?) -> T): Query<T> =
      GetByHashIdQuery(hashId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * Uses the same delegation pattern as get(folder), with hashId_ avoiding the shadowed parameter.
   */
  override fun getByHashId(hashId: String?): Query<FlipbookEntity> = getByHashId(hashId) { id,
      hashId_, name, coverUrl, slug, status, type, folder, rendererId, folderName, childFolder,
      childFolderName, orderKey, pages, lastUpdate, tag, updateCount, updateNotificationTime,
      language, iconUrl ->
    FlipbookEntity(
      id,
      hashId_,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * Filters on id; any number of matching rows is returned as a list by the Query.
   */
  override fun <T : Any> getById(id: String, mapper: (id: String, hashId: String, name: String,
      coverUrl: String, slug: String, status: String, type: String, folder: String, rendererId:
      String?, folderName: String?, childFolder: String?, childFolderName: String?, orderKey: Int,
      pages: Int, lastUpdate: DateTime, tag: List<String>, updateCount: Int,
      updateNotificationTime: String, language: String, iconUrl: String?) -> T): Query<T> =
      GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * Delegates to the generic overload, and id_ keeps the lambda parameter apart from the id
   * argument.
   */
  override fun getById(id: String): Query<FlipbookEntity> = getById(id) { id_, hashId, name,
      coverUrl, slug, status, type, folder, rendererId, folderName, childFolder, childFolderName,
      orderKey, pages, lastUpdate, tag, updateCount, updateNotificationTime, language, iconUrl ->
    FlipbookEntity(
      id_,
      hashId,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * With no parameters, the SQL text never varies, so a fixed identifier lets the driver reuse the
   * prepared statement; the rows are read the same way as in get.
   */
  override fun <T : Any> getAll(mapper: (id: String, hashId: String, name: String, coverUrl: String,
      slug: String, status: String, type: String, folder: String, rendererId: String?, folderName:
      String?, childFolder: String?, childFolderName: String?, orderKey: Int, pages: Int, lastUpdate:
      DateTime, tag: List<String>, updateCount: Int, updateNotificationTime: String, language:
      String, iconUrl: String?) -> T): Query<T> = Query(-408152496, getAll, driver,
      "FlipbookEntity.sq", "getAll", "SELECT * FROM FlipbookEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * Builds FlipbookEntity for every row in the table.
   */
  override fun getAll(): Query<FlipbookEntity> = getAll { id, hashId, name, coverUrl, slug, status,
      type, folder, rendererId, folderName, childFolder, childFolderName, orderKey, pages,
      lastUpdate, tag, updateCount, updateNotificationTime, language, iconUrl ->
    FlipbookEntity(
      id,
      hashId,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * Matches name anywhere as a substring; see SearchQuery for how the pattern is built.
   */
  override fun <T : Any> search(query: String, mapper: (id: String, hashId: String, name: String,
      coverUrl: String, slug: String, status: String, type: String, folder: String, rendererId:
      String?, folderName: String?, childFolder: String?, childFolderName: String?, orderKey: Int,
      pages: Int, lastUpdate: DateTime, tag: List<String>, updateCount: Int,
      updateNotificationTime: String, language: String, iconUrl: String?) -> T): Query<T> =
      SearchQuery(query) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  override fun search(query: String): Query<FlipbookEntity> = search(query) { id, hashId, name,
      coverUrl, slug, status, type, folder, rendererId, folderName, childFolder, childFolderName,
      orderKey, pages, lastUpdate, tag, updateCount, updateNotificationTime, language, iconUrl ->
    FlipbookEntity(
      id,
      hashId,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * Returns only rows whose id also appears in DownloadedFlipbookEntity. Changes to that other
   * table are not notified from here.
   */
  override fun <T : Any> getDownloaded(mapper: (id: String, hashId: String, name: String, coverUrl:
      String, slug: String, status: String, type: String, folder: String, rendererId: String?,
      folderName: String?, childFolder: String?, childFolderName: String?, orderKey: Int, pages:
      Int, lastUpdate: DateTime, tag: List<String>, updateCount: Int, updateNotificationTime:
      String, language: String, iconUrl: String?) -> T): Query<T> = Query(-1192860776,
      getDownloaded, driver, "FlipbookEntity.sq", "getDownloaded",
      "SELECT * FROM FlipbookEntity WHERE id IN (SELECT id FROM DownloadedFlipbookEntity)") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!.toInt(),
      cursor.getLong(13)!!.toInt(),
      database.flipbookEntityAdapter.lastUpdateAdapter.decode(cursor.getString(14)!!),
      database.flipbookEntityAdapter.tagAdapter.decode(cursor.getString(15)!!),
      cursor.getLong(16)!!.toInt(),
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)
    )
  }

  /**
   * Delegates with the constructor as mapper, like the other plain overloads.
   */
  override fun getDownloaded(): Query<FlipbookEntity> = getDownloaded { id, hashId, name, coverUrl,
      slug, status, type, folder, rendererId, folderName, childFolder, childFolderName, orderKey,
      pages, lastUpdate, tag, updateCount, updateNotificationTime, language, iconUrl ->
    FlipbookEntity(
      id,
      hashId,
      name,
      coverUrl,
      slug,
      status,
      type,
      folder,
      rendererId,
      folderName,
      childFolder,
      childFolderName,
      orderKey,
      pages,
      lastUpdate,
      tag,
      updateCount,
      updateNotificationTime,
      language,
      iconUrl
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so column 0 is never NULL and the !! holds; an unknown
   * folder gives 0.
   */
  override fun count(folderId: String): Query<Long> = CountQuery(folderId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Empties the table, downloaded rows included, unlike delete(folder).
   */
  override fun deleteAll() {
    driver.execute(-858364431, """DELETE FROM FlipbookEntity""", 0)
    // Runs after the statement, so listeners that re-query see the table already emptied; all
    // seven lists are notified because any of them may show deleted rows.
    notifyQueries(-858364431) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  /**
   * Removes only the rows of one folder whose id is not in DownloadedFlipbookEntity, so downloaded
   * flipbooks survive a folder refresh.
   */
  override fun delete(folder: String) {
    driver.execute(-494243440,
        "DELETE FROM FlipbookEntity WHERE folder = ? AND id NOT IN (SELECT id FROM DownloadedFlipbookEntity)",
        1) {
      // The driver uses 1-based parameter indexes.
      bindString(1, folder)
    }
    notifyQueries(-494243440) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  /**
   * Deletes every row whose id is in ids, with no exemption for downloaded rows.
   */
  override fun deleteByIds(ids: Collection<String>) {
    // Builds the parenthesized placeholder list for ids.size values, so the SQL text depends on
    // how many ids are passed.
    val idsIndexes = createArguments(count = ids.size)
    // The identifier is null because the SQL text changes with ids.size, so this statement is not
    // cached under one key. Notification still uses a fixed number.
    driver.execute(null, "DELETE FROM FlipbookEntity WHERE id IN $idsIndexes", ids.size) {
      // Binds in iteration order at index + 1: for ids [a, b, c], a goes to 1, b to 2 and c to 3,
      // matching the three placeholders.
      ids.forEachIndexed { index, id ->
        bindString(index + 1, id)
      }
    }
    notifyQueries(-253216975) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  /**
   * INSERT OR REPLACE replaces any existing row that conflicts on a unique key with this entity,
   * or inserts it if none exists.
   */
  override fun upsert(FlipbookEntity: FlipbookEntity) {
    // Binds 20 values in positional column order, with no column names given, so the order must
    // match the table definition and the row readers.
    driver.execute(2819348,
        "INSERT OR REPLACE INTO FlipbookEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        20) {
      bindString(1, FlipbookEntity.id)
      bindString(2, FlipbookEntity.hashId)
      bindString(3, FlipbookEntity.name)
      bindString(4, FlipbookEntity.coverUrl)
      bindString(5, FlipbookEntity.slug)
      bindString(6, FlipbookEntity.status)
      bindString(7, FlipbookEntity.type)
      bindString(8, FlipbookEntity.folder)
      bindString(9, FlipbookEntity.rendererId)
      bindString(10, FlipbookEntity.folderName)
      bindString(11, FlipbookEntity.childFolder)
      bindString(12, FlipbookEntity.childFolderName)
      // Int fields are widened to Long for binding and narrowed again with toInt when read.
      bindLong(13, FlipbookEntity.orderKey.toLong())
      bindLong(14, FlipbookEntity.pages.toLong())
      // Encodes with the same adapters that decode on read, so a value round-trips as DateTime and
      // List<String>.
      bindString(15, FlipbookEntity.lastUpdate?.let(database.flipbookEntityAdapter.lastUpdateAdapter::encode))
      bindString(16, FlipbookEntity.tag?.let(database.flipbookEntityAdapter.tagAdapter::encode))
      bindLong(17, FlipbookEntity.updateCount.toLong())
      bindString(18, FlipbookEntity.updateNotificationTime)
      bindString(19, FlipbookEntity.language)
      bindString(20, FlipbookEntity.iconUrl)
    }
    notifyQueries(2819348) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  /**
   * Stores folder so each run of execute binds the same value; the query registers in the get
   * list.
   */
  inner class GetQuery<out T : Any>(
    public val folder: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(get, mapper) {
    /**
     * The fixed identifier lets the driver cache this prepared statement between runs.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1310635409,
        """SELECT * FROM FlipbookEntity WHERE folder = ?""", 1) {
      bindString(1, folder)
    }

    /**
     * Gives the .sq file and query name.
     */
    override fun toString(): String = "FlipbookEntity.sq:get"
  }

  inner class GetByHashIdQuery<out T : Any>(
    public val hashId: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByHashId, mapper) {
    /**
     * Builds the SQL each time it runs, so the comparison operator follows the current hashId.
     */
    override fun execute(): SqlCursor {
      // a NULL hashId only matches with IS, not with =
      val hashIdFlag = if (hashId != null) "=" else "IS"
      // The identifier is null because the two SQL variants ("=" and "IS") would otherwise share
      // one cached statement. When hashId is null, "IS ?" with a null bind matches rows whose
      // hashId is NULL.
      return driver.executeQuery(null, """SELECT * FROM FlipbookEntity WHERE hashId $hashIdFlag ?""",
          1) {
        bindString(1, hashId)
      }
    }

    override fun toString(): String = "FlipbookEntity.sq:getByHashId"
  }

  inner class GetByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getById, mapper) {
    /**
     * Binds id as the only parameter under a fixed statement identifier.
     */
    override fun execute(): SqlCursor = driver.executeQuery(232215811,
        """SELECT * FROM FlipbookEntity WHERE id = ?""", 1) {
      bindString(1, id)
    }

    override fun toString(): String = "FlipbookEntity.sq:getById"
  }

  /**
   * Holds the raw search text; it goes into the pattern unescaped, so % or _ typed by a user act
   * as LIKE wildcards.
   */
  inner class SearchQuery<out T : Any>(
    public val query: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(search, mapper) {
    /**
     * The pattern becomes '%' + query + '%'. For example, query "cat" matches the name
     * "Concatenate", because SQLite LIKE ignores ASCII case by default. An empty query matches
     * every row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-65121907,
        """SELECT * FROM FlipbookEntity WHERE name LIKE ('%' || ? || '%')""", 1) {
      bindString(1, query)
    }

    override fun toString(): String = "FlipbookEntity.sq:search"
  }

  /**
   * Counts rows by folder; the parameter is called folderId but is compared with the folder
   * column.
   */
  inner class CountQuery<out T : Any>(
    public val folderId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(count, mapper) {
    /**
     * Uses the same folder filter as get, so the count equals the number of rows that
     * get(folderId) returns.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1091818634,
        """SELECT COUNT(*) FROM FlipbookEntity WHERE folder =?""", 1) {
      bindString(1, folderId)
    }

    override fun toString(): String = "FlipbookEntity.sq:count"
  }
}
