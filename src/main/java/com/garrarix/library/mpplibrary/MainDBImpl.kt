/*
 * Sets up the local SQLite store behind MainDB, a driver plus eleven column adapters, and builds
 * one query object per table, each handed this database and the same driver. Transactions come
 * from TransacterImpl over that driver, so every query object goes through one connection layer.
 * Schema reports version 1. Its create method issues eighteen CREATE TABLE statements in sequence
 * and then seeds a single UserEntity row. The query objects work on tables that exist only after
 * create has run on the same driver.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.MainDB
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntity
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import com.garrarix.library.sqldelight.discovery.entity.FolderEntity
import com.garrarix.library.sqldelight.discovery.entity.ServiceEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrder
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinksTriggersEntity
import com.garrarix.library.sqldelight.discovery.entity.UserEntity
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Kotlin assigns constructor properties before any body initializer runs, so all eleven adapters
 * are already set when the query objects below receive this. Only eleven of the eighteen tables
 * get an adapter here; the rest store only plain SQLite column types.
 */
internal class MainDBImpl(
  driver: SqlDriver,
  internal val CurrentFolderEntityAdapter: CurrentFolderEntity.Adapter,
  internal val DownloadedFlipbookEntityAdapter: DownloadedFlipbookEntity.Adapter,
  internal val FlipbookEntityAdapter: FlipbookEntity.Adapter,
  internal val FlipbookUpdateEntityAdapter: FlipbookUpdateEntity.Adapter,
  internal val FolderEntityAdapter: FolderEntity.Adapter,
  internal val ServiceEntityAdapter: ServiceEntity.Adapter,
  internal val TrackableLinkEntityAdapter: TrackableLinkEntity.Adapter,
  internal val TrackableLinkOrderAdapter: TrackableLinkOrder.Adapter,
  internal val TrackableLinkStatisticsEntityAdapter: TrackableLinkStatisticsEntity.Adapter,
  internal val TrackableLinksTriggersEntityAdapter: TrackableLinksTriggersEntity.Adapter,
  internal val UserEntityAdapter: UserEntity.Adapter,
) : TransacterImpl(driver), MainDB {
  /**
   * Every query property is built eagerly, in declaration order, the moment MainDBImpl is
   * constructed; none is lazy, so constructing the database always creates all eighteen query
   * objects.
   */
  public override val actualFlipbookVersionEntityQueries: ActualFlipbookVersionEntityQueriesImpl =
      ActualFlipbookVersionEntityQueriesImpl(this, driver)

  public override val currentFolderEntityQueries: CurrentFolderEntityQueriesImpl =
      CurrentFolderEntityQueriesImpl(this, driver)

  public override val downloadedFlipbookEntityQueries: DownloadedFlipbookEntityQueriesImpl =
      DownloadedFlipbookEntityQueriesImpl(this, driver)

  public override val downloadedStaticVersionEntityQueries:
      DownloadedStaticVersionEntityQueriesImpl = DownloadedStaticVersionEntityQueriesImpl(this,
      driver)

  public override val flibpookPageAssetEntityQueries: FlibpookPageAssetEntityQueriesImpl =
      FlibpookPageAssetEntityQueriesImpl(this, driver)

  public override val flipbookCurrentPageEntityQueries: FlipbookCurrentPageEntityQueriesImpl =
      FlipbookCurrentPageEntityQueriesImpl(this, driver)

  public override val flipbookEntityQueries: FlipbookEntityQueriesImpl =
      FlipbookEntityQueriesImpl(this, driver)

  public override val flipbookFunctionalityAvailabilityEntityQueries:
      FlipbookFunctionalityAvailabilityEntityQueriesImpl =
      FlipbookFunctionalityAvailabilityEntityQueriesImpl(this, driver)

  public override val flipbookMainAssetEntityQueries: FlipbookMainAssetEntityQueriesImpl =
      FlipbookMainAssetEntityQueriesImpl(this, driver)

  public override val flipbookUpdateEntityQueries: FlipbookUpdateEntityQueriesImpl =
      FlipbookUpdateEntityQueriesImpl(this, driver)

  public override val folderEntityQueries: FolderEntityQueriesImpl =
      FolderEntityQueriesImpl(this, driver)

  public override val serviceEntityQueries: ServiceEntityQueriesImpl =
      ServiceEntityQueriesImpl(this, driver)

  /**
   * Unlike trackableLinkEntityQueries, this one has no adapter in the constructor; its table holds
   * a single INTEGER column.
   */
  public override val trackableLinkCountQueries: TrackableLinkCountQueriesImpl =
      TrackableLinkCountQueriesImpl(this, driver)

  public override val trackableLinkEntityQueries: TrackableLinkEntityQueriesImpl =
      TrackableLinkEntityQueriesImpl(this, driver)

  public override val trackableLinkOrderQueries: TrackableLinkOrderQueriesImpl =
      TrackableLinkOrderQueriesImpl(this, driver)

  public override val trackableLinkStatisticsEntityQueries:
      TrackableLinkStatisticsEntityQueriesImpl = TrackableLinkStatisticsEntityQueriesImpl(this,
      driver)

  public override val trackableLinksTriggersEntityQueries:
      TrackableLinksTriggersEntityQueriesImpl = TrackableLinksTriggersEntityQueriesImpl(this,
      driver)

  public override val userEntityQueries: UserEntityQueriesImpl =
      UserEntityQueriesImpl(this, driver)

  /**
   * Describes the table layout to a driver; version and create are read when a database file is
   * opened or created.
   */
  public object Schema : SqlDriver.Schema {
    // SQLDelight drivers compare this number with the version stored in an existing file, calling
    // migrate when it is higher and create for a new file.
    public override val version: Int
      get() = 1

    // Each statement runs with a null identifier and a parameter count of 0, so nothing is cached
    // or bound. Table order is free because no statement references another table; only the final
    // INSERT depends on UserEntity already existing.
    public override fun create(driver: SqlDriver): Unit {
      // trimMargin strips each line up to and including its leading bar, so "|    id TEXT PRIMARY
      // KEY," reaches SQLite as "    id TEXT PRIMARY KEY,".
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FlipbookEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT,
          |    folder TEXT NOT NULL,
          |    editorVersion TEXT,
          |    contentVersion TEXT,
          |    description TEXT,
          |    hashId TEXT,
          |    contentRoot TEXT,
          |    customizationContentRoot TEXT,
          |    modificationTime TEXT,
          |    creationTime TEXT,
          |    canonicalLink TEXT,
          |    platformVersion INTEGER,
          |    totalPages INTEGER,
          |    lastPulledAtUtc INTEGER NOT NULL,
          |    pageNumbers TEXT NOT NULL,
          |    numerationOffset INTEGER NOT NULL,
          |    rendererVersion TEXT,
          |    rendererPath TEXT NOT NULL,
          |    configuration TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // There is no key here, so the schema itself does not limit how many rows exist; a row
      // inserted without a value gets 0.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackableLinkCount(
          |    trackableLinkCount INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // modificationTime is INTEGER here but TEXT in FlipbookEntity, so the two tables need
      // different conversions for the same field name.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS DownloadedFlipbookEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    modificationTime INTEGER NOT NULL,
          |    lastOpenedTime INTEGER,
          |    stage TEXT NOT NULL,
          |    updatingStage TEXT,
          |    staticVersion TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // It has the same columns as FolderEntity but is keyed on id alone, so a second insert with
      // the same id conflicts regardless of name.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS CurrentFolderEntity(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    name TEXT NOT NULL,
          |    owner INTEGER,
          |    publicationCount INTEGER NOT NULL,
          |    type TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // The composite key allows one row per serviceType and subsystemType pair; two rows may
      // share a serviceType if their subsystemType differs.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ServiceEntity (
          |  identity TEXT,
          |  serviceType TEXT NOT NULL,
          |  subsystemType TEXT NOT NULL,
          |  endpoints TEXT NOT NULL,
          |  isOverriden INTEGER,
          |  PRIMARY KEY (serviceType, subsystemType)
          |)
          """.trimMargin(), 0)
      // rowDefaultId defaults to 0, and create seeds row 0 below; every other column is nullable,
      // so that row can exist before any user data is known.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS UserEntity (
          |    rowDefaultId INTEGER NOT NULL PRIMARY KEY DEFAULT 0,
          |    id TEXT,
          |    email TEXT,
          |    firstName TEXT,
          |    lastName TEXT,
          |    avatarUrl TEXT,
          |    subscriptionType TEXT,
          |    userLimit INTEGER,
          |    validUntilDate INTEGER,
          |    flipbooksTotalCount INTEGER,
          |    flipbooksLimit INTEGER,
          |    trackableLinkTotalCount INTEGER,
          |    trackableLinkLimit INTEGER,
          |    unlimitedPublications INTEGER,
          |    lastPulledAtUtc INTEGER,
          |    minIosVersion TEXT,
          |    minAndroidVersion TEXT
          |)
          """.trimMargin(), 0)
      // Short statistics are flattened into six columns, two sets of last-viewed, duration and
      // visits, instead of a separate table; only id, title and lastPulledAtUtc are required.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackableLinkEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    title TEXT NOT NULL,
          |    state TEXT,
          |    createAt TEXT,
          |    updateAt TEXT,
          |    urlName TEXT,
          |    shortStatsFullStatsLastViewedAt TEXT,
          |    shortStatsFullStatsViewDuration REAL,
          |    shortStatsFullStatsVisits INTEGER ,
          |    shortStatsSinceLastUpdateLastViewedAt TEXT,
          |    shortStatsSinceLastUpdateViewDuration REAL,
          |    shortStatsSinceLastUpdateVisits INTEGER,
          |    publicationUid TEXT,
          |    publicationHashId TEXT,
          |    publicationUrl TEXT,
          |    publicationTitle TEXT,
          |    publicationContentRoot TEXT,
          |    triggers TEXT,
          |    lastPulledAtUtc INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The single column is the primary key, so each version string can appear at most once.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS DownloadedStaticVersionEntity(
          | version TEXT PRIMARY KEY NOT NULL
          |)
          """.trimMargin(), 0)
      // With one nullable column and no key, any row count is possible; readers must decide which
      // row counts.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackableLinkOrder(
          |    sorting TEXT
          |)
          """.trimMargin(), 0)
      // This table has no key either, and settings is required on every row.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackableLinksTriggersEntity  (
          |    settings TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Both columns are nullable and unkeyed, so several rows may share one trackableLinkId.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackableLinkStatisticsEntity (
          |    trackableLinkId TEXT,
          |    statistics TEXT
          |)
          """.trimMargin(), 0)
      // The key is (flipbookId, src, versionUuid), so the same src in versions A and B of one
      // flipbook is two rows. Rows with different dst and the same key conflict.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FlipbookPageAssetEntity(
          |    flipbookId TEXT NOT NULL,
          |    versionUuid TEXT NOT NULL,
          |    dst TEXT NOT NULL,
          |    src TEXT NOT NULL,
          |    pageNumber INTEGER NOT NULL,
          |    isCustom INTEGER NOT NULL,
          |    isDownloaded INTEGER NOT NULL,
          |    PRIMARY KEY (flipbookId, src, versionUuid)
          |)
          """.trimMargin(), 0)
      // Keyed on (id, name): folder id "f1" saved under names "A" and "B" yields two rows, while
      // CurrentFolderEntity would allow only one.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FolderEntity(
          |    id TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    owner INTEGER,
          |    publicationCount INTEGER NOT NULL,
          |    type TEXT NOT NULL,
          |    PRIMARY KEY (id, name)
          |)
          """.trimMargin(), 0)
      // The primary key on flipbookId keeps at most one current page per flipbook.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FlipbookCurrentPageEntity(
          |    flipbookId TEXT NOT NULL PRIMARY KEY,
          |    currentPageId TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // This matches FlipbookPageAssetEntity's layout and key, without pageNumber.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FlipbookMainAssetEntity(
          |    flipbookId TEXT NOT NULL,
          |    versionUuid TEXT NOT NULL,
          |    dst TEXT NOT NULL,
          |    src TEXT NOT NULL,
          |    isCustom INTEGER NOT NULL,
          |    isDownloaded INTEGER NOT NULL,
          |    PRIMARY KEY (flipbookId, src, versionUuid)
          |)
          """.trimMargin(), 0)
      // There is one row per flipbook; versionUuid is required while newVersion may be NULL.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ActualFlipbookVersionEntity(
          |    flipbookId TEXT NOT NULL PRIMARY KEY,
          |    versionUuid TEXT NOT NULL,
          |    newVersion TEXT
          |)
          """.trimMargin(), 0)
      // flipbookId as primary key allows one stored updateType per flipbook.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FlipbookUpdateEntity(
          |    flipbookId TEXT NOT NULL PRIMARY KEY,
          |    updateType TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // These are three required INTEGER columns per flipbook, one for each of search, table of
      // contents and thumbnails.
      driver.execute(null, """
          |CREATE TABLE FlipbookFunctionalityAvailabilityEntity (
          | flipbookId TEXT NOT NULL PRIMARY KEY,
          | searchEnabled INTEGER NOT NULL,
          | tocEnabled INTEGER NOT NULL,
          | thumbnailsEnabled INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The 0 plus sixteen NULLs match UserEntity's seventeen columns in declaration order. OR
      // REPLACE means that if row 0 already exists, it is overwritten with NULLs rather than
      // rejected.
      driver.execute(null, """
          |INSERT OR REPLACE INTO UserEntity
          |    VALUES (0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
    }
  }
}
