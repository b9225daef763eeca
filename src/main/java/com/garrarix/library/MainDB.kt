/*
 * Declares the database entry point as an interface. Callers reach each table's statements through
 * a read-only query property, and group statements with the transaction methods inherited from
 * Transacter. The companion supplies the schema and an invoke operator, so MainDB(driver, ...)
 * reads like a constructor while the concrete object comes from the newInstance extension. The
 * interface holds no fields of its own; any state lives behind the object newInstance returns and
 * the driver given to it.
 */
package com.garrarix.library

import com.garrarix.library.mpplibrary.newInstance
import com.garrarix.library.mpplibrary.schema
import com.garrarix.library.sqldelight.discovery.entity.ActualFlipbookVersionEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntity
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.DownloadedFlipbookEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.DownloadedStaticVersionEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlibpookPageAssetEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookCurrentPageEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookFunctionalityAvailabilityEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.FolderEntity
import com.garrarix.library.sqldelight.discovery.entity.FolderEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.ServiceEntity
import com.garrarix.library.sqldelight.discovery.entity.ServiceEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkCountQueries
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrder
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrderQueries
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkStatisticsEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinksTriggersEntity
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinksTriggersEntityQueries
import com.garrarix.library.sqldelight.discovery.entity.UserEntity
import com.garrarix.library.sqldelight.discovery.entity.UserEntityQueries
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Silences compiler warnings about experimental API usage for the whole interface, including its
 * companion.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
public interface MainDB : Transacter {
  /**
   * Each query property is declared without a setter, so callers cannot swap a query object. Work
   * that spans several of these groups should run inside Transacter's transaction block so that it
   * commits or rolls back as one unit.
   */
  public val actualFlipbookVersionEntityQueries: ActualFlipbookVersionEntityQueries

  public val currentFolderEntityQueries: CurrentFolderEntityQueries

  public val downloadedFlipbookEntityQueries: DownloadedFlipbookEntityQueries

  public val downloadedStaticVersionEntityQueries: DownloadedStaticVersionEntityQueries

  public val flibpookPageAssetEntityQueries: FlibpookPageAssetEntityQueries

  public val flipbookCurrentPageEntityQueries: FlipbookCurrentPageEntityQueries

  public val flipbookEntityQueries: FlipbookEntityQueries

  public val flipbookFunctionalityAvailabilityEntityQueries:
      FlipbookFunctionalityAvailabilityEntityQueries

  public val flipbookMainAssetEntityQueries: FlipbookMainAssetEntityQueries

  public val flipbookUpdateEntityQueries: FlipbookUpdateEntityQueries

  public val folderEntityQueries: FolderEntityQueries

  public val serviceEntityQueries: ServiceEntityQueries

  public val trackableLinkCountQueries: TrackableLinkCountQueries

  public val trackableLinkEntityQueries: TrackableLinkEntityQueries

  public val trackableLinkOrderQueries: TrackableLinkOrderQueries

  public val trackableLinkStatisticsEntityQueries: TrackableLinkStatisticsEntityQueries

  public val trackableLinksTriggersEntityQueries: TrackableLinksTriggersEntityQueries

  public val userEntityQueries: UserEntityQueries

  /**
   * The companion gives static-style access, so callers need no instance to read the schema or
   * build a database.
   */
  public companion object {
    /**
     * Read through the schema extension on the class reference on every access. The returned
     * SqlDriver.Schema offers create and migrate, which must prepare the tables on the driver
     * before any query here runs statements against it.
     */
    public val schema: SqlDriver.Schema
      get() = MainDB::class.schema

    /**
     * Builds the database from a driver plus one adapter for each entity type listed. The adapters
     * are forwarded to newInstance positionally in exactly the declared order, so adding, removing
     * or reordering a parameter means changing that call to match.
     */
    public operator fun invoke(
      driver: SqlDriver,
      CurrentFolderEntityAdapter: CurrentFolderEntity.Adapter,
      DownloadedFlipbookEntityAdapter: DownloadedFlipbookEntity.Adapter,
      FlipbookEntityAdapter: FlipbookEntity.Adapter,
      FlipbookUpdateEntityAdapter: FlipbookUpdateEntity.Adapter,
      FolderEntityAdapter: FolderEntity.Adapter,
      ServiceEntityAdapter: ServiceEntity.Adapter,
      TrackableLinkEntityAdapter: TrackableLinkEntity.Adapter,
      TrackableLinkOrderAdapter: TrackableLinkOrder.Adapter,
      TrackableLinkStatisticsEntityAdapter: TrackableLinkStatisticsEntity.Adapter,
      TrackableLinksTriggersEntityAdapter: TrackableLinksTriggersEntity.Adapter,
      UserEntityAdapter: UserEntity.Adapter
    ): MainDB = MainDB::class.newInstance(
      driver,
      CurrentFolderEntityAdapter,
      DownloadedFlipbookEntityAdapter,
      FlipbookEntityAdapter,
      FlipbookUpdateEntityAdapter,
      FolderEntityAdapter,
      ServiceEntityAdapter,
      TrackableLinkEntityAdapter,
      TrackableLinkOrderAdapter,
      TrackableLinkStatisticsEntityAdapter,
      TrackableLinksTriggersEntityAdapter,
      UserEntityAdapter
    )
  }
}
