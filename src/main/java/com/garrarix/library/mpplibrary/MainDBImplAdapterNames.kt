/*
 * Gives the query classes read access to every column adapter that MainDBImpl holds. Each property
 * is a computed getter with no backing field, so each read returns the adapter MainDBImpl holds at
 * that moment and adds no state here. The query classes then call encode and decode on the
 * adapters nested in these, such as serviceTypeAdapter or sortingAdapter, to bind parameters and
 * read cursor columns.
 */
package com.garrarix.library.mpplibrary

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

/**
 * The query classes read MainDBImpl's adapters under these lower-case names; each is the adapter
 * MainDBImpl holds under its capitalised name.
 */
internal val MainDBImpl.currentFolderEntityAdapter: CurrentFolderEntity.Adapter
  get() = CurrentFolderEntityAdapter

internal val MainDBImpl.downloadedFlipbookEntityAdapter: DownloadedFlipbookEntity.Adapter
  get() = DownloadedFlipbookEntityAdapter

internal val MainDBImpl.flipbookEntityAdapter: FlipbookEntity.Adapter
  get() = FlipbookEntityAdapter

internal val MainDBImpl.flipbookUpdateEntityAdapter: FlipbookUpdateEntity.Adapter
  get() = FlipbookUpdateEntityAdapter

internal val MainDBImpl.folderEntityAdapter: FolderEntity.Adapter
  get() = FolderEntityAdapter

/**
 * ServiceEntityQueriesImpl reads its serviceTypeAdapter, subsystemTypeAdapter and endpointsAdapter
 * through this property on every bind and every row it maps.
 */
internal val MainDBImpl.serviceEntityAdapter: ServiceEntity.Adapter
  get() = ServiceEntityAdapter

internal val MainDBImpl.trackableLinkEntityAdapter: TrackableLinkEntity.Adapter
  get() = TrackableLinkEntityAdapter

/**
 * Unlike the others, this type name has no Entity suffix, so its property name has none either;
 * TrackableLinkOrderQueriesImpl uses its sortingAdapter.
 */
internal val MainDBImpl.trackableLinkOrderAdapter: TrackableLinkOrder.Adapter
  get() = TrackableLinkOrderAdapter

internal val MainDBImpl.trackableLinkStatisticsEntityAdapter: TrackableLinkStatisticsEntity.Adapter
  get() = TrackableLinkStatisticsEntityAdapter

internal val MainDBImpl.trackableLinksTriggersEntityAdapter: TrackableLinksTriggersEntity.Adapter
  get() = TrackableLinksTriggersEntityAdapter

internal val MainDBImpl.userEntityAdapter: UserEntity.Adapter
  get() = UserEntityAdapter
