/*
 * Runs the FlipbookEntity table's selects and writes on a SqlDriver and keeps observed results
 * current. Each select method returns a Query that holds its SQL and runs it again on every
 * execute. A Query that gains a listener joins one of the seven per-query lists, and every write
 * calls notifyQueries on all seven lists, so any observed select is read again whichever rows
 * changed. The overloads with a mapper let a caller build any value from a row's twenty columns,
 * while the one-argument overloads pass a row factory that builds FlipbookEntity. The numbers
 * passed with the SQL let the driver keep one prepared statement per statement text.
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
 * The FlipbookEntity queries for the table MainDBImpl's schema creates. FlipbookEntityQueriesImpl.kt
 * beside it holds the same class written for another column set (hashId, coverUrl, slug, ...), so
 * that file stays out of the build; this one keeps its SQL and reads and binds rows through the
 * GetById, GetDownloaded and Search cursor mappers, row factories and UpsertBinder.
 */
internal class FlipbookEntityQueriesImpl(
  internal val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FlipbookEntityQueries {
  /**
   * Holds the live get(folder) queries: the Query base adds itself here with its first listener
   * and removes itself with its last. The copy-on-write list lets notifyQueries walk it while
   * listeners come and go.
   */
  internal val get: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The same kind of list for getByHashId queries; each select has its own list, and the writes
   * below notify all of them.
   */
  internal val getByHashId: MutableList<Query<*>> = copyOnWriteList()

  internal val getById: MutableList<Query<*>> = copyOnWriteList()

  internal val getAll: MutableList<Query<*>> = copyOnWriteList()

  internal val search: MutableList<Query<*>> = copyOnWriteList()

  internal val getDownloaded: MutableList<Query<*>> = copyOnWriteList()

  internal val count: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every select reads a whole row, columns 0 to 19 in the table's order, through the cursor
   * mappers beside this class; the row factories build FlipbookEntity from those values.
   */
  override fun <T : Any> get(folder: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> =
      GetQuery(folder, GetByIdCursorMapper(mapper, this))

  /**
   * Passes the row factory, so each row comes back as a FlipbookEntity; a folder with no rows
   * gives an empty result.
   */
  override fun get(folder: String): Query<FlipbookEntity> = get(folder, GetByIdRowFactory)

  /**
   * hashId may be null. GetByHashIdQuery then matches rows whose hashId is NULL.
   */
  override fun <T : Any> getByHashId(hashId: String?, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> =
      GetByHashIdQuery(hashId, GetByIdCursorMapper(mapper, this))

  override fun getByHashId(hashId: String?): Query<FlipbookEntity> =
      getByHashId(hashId, GetByIdRowFactory)

  override fun <T : Any> getById(id: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> =
      GetByIdQuery(id, GetByIdCursorMapper(mapper, this))

  /**
   * executeAsOneOrNull on this result gives null when no row has the id.
   */
  override fun getById(id: String): Query<FlipbookEntity> = getById(id, GetByIdRowFactory)

  /**
   * Has no argument to bind, so it uses the plain Query function with fixed SQL rather than an
   * inner query class.
   */
  override fun <T : Any> getAll(mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> = Query(-408152496, getAll, driver,
      "FlipbookEntity.sq", "getAll", "SELECT * FROM FlipbookEntity", GetByIdCursorMapper(mapper, this))

  override fun getAll(): Query<FlipbookEntity> = getAll(GetByIdRowFactory)

  /**
   * Reads through SearchCursorMapper and SearchRowFactory rather than the GetById pair; the
   * matching rule is in SearchQuery.
   */
  override fun <T : Any> search(query: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> =
      SearchQuery(query, SearchCursorMapper(mapper, this))

  override fun search(query: String): Query<FlipbookEntity> = search(query, SearchRowFactory)

  /**
   * Keeps only rows whose id also appears in DownloadedFlipbookEntity, read through its own cursor
   * mapper and row factory.
   */
  override fun <T : Any> getDownloaded(mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T> = Query(-1192860776,
      getDownloaded, driver, "FlipbookEntity.sq", "getDownloaded",
      "SELECT * FROM FlipbookEntity WHERE id IN (SELECT id FROM DownloadedFlipbookEntity)",
      GetDownloadedCursorMapper(mapper, this))

  override fun getDownloaded(): Query<FlipbookEntity> = getDownloaded(GetDownloadedRowFactory)

  /**
   * COUNT(*) always yields exactly one non-null row, so the assertion on column 0 holds; a folder
   * with no rows gives 0.
   */
  override fun count(folderId: String): Query<Long> = CountQuery(folderId) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteAll() {
    // Empties the whole table, downloaded rows included, unlike delete(folder).
    driver.execute(-858364431, """DELETE FROM FlipbookEntity""", 0)
    // Each write notifies all seven lists, reached through database.flipbookEntityQueries, so
    // every observed select runs again after the change.
    notifyQueries(-858364431) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  override fun delete(folder: String) {
    // Removes a folder's rows but keeps any whose id is listed in DownloadedFlipbookEntity, so
    // downloaded flipbooks stay in the table.
    driver.execute(-494243440,
        "DELETE FROM FlipbookEntity WHERE folder = ? AND id NOT IN (SELECT id FROM DownloadedFlipbookEntity)",
        1) {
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

  override fun deleteByIds(ids: Collection<String>) {
    // Builds one placeholder per id, e.g. three ids give (?, ?, ?), bound from index 1 in the
    // collection's iteration order.
    val idsIndexes = createArguments(count = ids.size)
    // The SQL text changes with the id count, so the statement gets a null identifier and the
    // driver keeps no prepared statement for it; the notification still uses its own number.
    driver.execute(null, "DELETE FROM FlipbookEntity WHERE id IN $idsIndexes", ids.size) {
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

  override fun upsert(FlipbookEntity: FlipbookEntity) {
    // INSERT OR REPLACE inserts a new row or, when it clashes with an existing row on a unique
    // key, deletes that row first. The twenty placeholders follow the table's column order, which
    // UpsertBinder has to bind in.
    driver.execute(2819348,
        "INSERT OR REPLACE INTO FlipbookEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        20, UpsertBinder(FlipbookEntity, this))
    notifyQueries(2819348) {database.flipbookEntityQueries.getDownloaded +
        database.flipbookEntityQueries.getAll +
        database.flipbookEntityQueries.getByHashId +
        database.flipbookEntityQueries.search +
        database.flipbookEntityQueries.getById +
        database.flipbookEntityQueries.count +
        database.flipbookEntityQueries.get}
  }

  /**
   * Inner, so it reaches the driver and the get list; execute runs the SQL each time the result is
   * read or refreshed after a notification, binding folder to the single placeholder.
   */
  inner class GetQuery<out T : Any>(
    public val folder: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(get, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1310635409,
        """SELECT * FROM FlipbookEntity WHERE folder = ?""", 1) {
      bindString(1, folder)
    }

    override fun toString(): String = "FlipbookEntity.sq:get"
  }

  inner class GetByHashIdQuery<out T : Any>(
    public val hashId: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getByHashId, mapper) {
    override fun execute(): SqlCursor {
      // a NULL hashId only matches with IS, not with =
      val hashIdFlag = if (hashId != null) "=" else "IS"
      // The SQL text differs between the two operators, so it passes a null identifier rather than
      // caching one statement under a single number.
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
    override fun execute(): SqlCursor = driver.executeQuery(232215811,
        """SELECT * FROM FlipbookEntity WHERE id = ?""", 1) {
      bindString(1, id)
    }

    override fun toString(): String = "FlipbookEntity.sq:getById"
  }

  inner class SearchQuery<out T : Any>(
    public val query: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(search, mapper) {
    /**
     * Matches name anywhere in the text: query "art" builds %art% and finds "Smart book". SQLite's
     * LIKE ignores ASCII case, a % or _ in query acts as a wildcard, an empty query matches every
     * non-NULL name, and rows whose name is NULL never match.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-65121907,
        """SELECT * FROM FlipbookEntity WHERE name LIKE ('%' || ? || '%')""", 1) {
      bindString(1, query)
    }

    override fun toString(): String = "FlipbookEntity.sq:search"
  }

  inner class CountQuery<out T : Any>(
    public val folderId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(count, mapper) {
    /**
     * Binds folderId to the folder column; its mapper receives the single COUNT(*) row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1091818634,
        """SELECT COUNT(*) FROM FlipbookEntity WHERE folder =?""", 1) {
      bindString(1, folderId)
    }

    override fun toString(): String = "FlipbookEntity.sq:count"
  }
}
