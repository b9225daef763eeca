/*
 * Exposes the database schema and builds a `MainDB` from a `SqlDriver`, both as extensions on
 * `KClass<MainDB>`, so callers write `MainDB::class.newInstance(...)`. Both delegate to
 * `MainDBImpl`. `newInstance` needs one adapter for each of eleven entity types, passed through
 * unchanged.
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
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * The getter runs on every access but always returns the same `MainDBImpl.Schema` object, so
 * repeated reads never build a new schema.
 */
public val KClass<MainDB>.schema: SqlDriver.Schema
  get() = MainDBImpl.Schema

/**
 * Arguments are forwarded by position, so this parameter order must match the `MainDBImpl`
 * constructor exactly. Because each adapter has its own type, a swapped pair would not compile.
 * Each call returns a new `MainDBImpl` on the given driver.
 */
public fun KClass<MainDB>.newInstance(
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
): MainDB = MainDBImpl(driver, CurrentFolderEntityAdapter, DownloadedFlipbookEntityAdapter,
    FlipbookEntityAdapter, FlipbookUpdateEntityAdapter, FolderEntityAdapter, ServiceEntityAdapter,
    TrackableLinkEntityAdapter, TrackableLinkOrderAdapter, TrackableLinkStatisticsEntityAdapter,
    TrackableLinksTriggersEntityAdapter, UserEntityAdapter)
