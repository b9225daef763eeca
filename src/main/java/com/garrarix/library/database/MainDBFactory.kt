/*
 * Builds the generated MainDB on top of a caller-supplied SqlDriver, giving each entity's
 * generated Adapter the column adapters that turn stored values into typed fields. Enum columns go
 * through EnumColumnAdapter, timestamps through DateTimeAdapter, string lists through ListAdapter,
 * and structured values through the JSON adapters in this package. The factory holds no state, so
 * the driver decides which database it opens, and every call returns a new MainDB over that
 * driver.
 */
package com.garrarix.library.database

import com.garrarix.library.MainDB
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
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
import com.squareup.sqldelight.EnumColumnAdapter
import com.squareup.sqldelight.db.SqlDriver

class MainDBFactory {

    /**
     * The adapters keep no per-column state, so separate instances for each column behave the same
     * as one shared instance. EnumColumnAdapter stores constants by name, so renaming a
     * ServiceType, SubsystemType, DownloadingFlipbookStage or UpdateFlipbookType constant breaks
     * decoding of rows that are already stored.
     */
    fun createDatabase(sqlDriver: SqlDriver): MainDB {
        // Each named argument must match an adapter property of the generated MainDB constructor.
        // A new column with a custom type needs its adapter added here, and a JSON-backed column
        // must keep using the same serializer so existing rows still decode.
        return MainDB(
            driver = sqlDriver,
            ServiceEntityAdapter = ServiceEntity.Adapter(
                serviceTypeAdapter = EnumColumnAdapter<ServiceType>(),
                subsystemTypeAdapter = EnumColumnAdapter<SubsystemType>(),
                endpointsAdapter = EndpointsAdapter(),
            ),
            FlipbookEntityAdapter = FlipbookEntity.Adapter(
                lastPulledAtUtcAdapter = DateTimeAdapter(),
                pageNumbersAdapter = ListAdapter(),
            ),
            CurrentFolderEntityAdapter = CurrentFolderEntity.Adapter(
                typeAdapter = FolderTypeAdapter(),
            ),
            FolderEntityAdapter = FolderEntity.Adapter(
                typeAdapter = FolderTypeAdapter()
            ),
            DownloadedFlipbookEntityAdapter = DownloadedFlipbookEntity.Adapter(
                modificationTimeAdapter = DateTimeAdapter(),
                lastOpenedTimeAdapter = DateTimeAdapter(),
                stageAdapter = EnumColumnAdapter<DownloadingFlipbookStage>(),
                updatingStageAdapter = EnumColumnAdapter<DownloadingFlipbookStage>(),
            ),
            FlipbookUpdateEntityAdapter = FlipbookUpdateEntity.Adapter(
                updateTypeAdapter = EnumColumnAdapter<UpdateFlipbookType>()
            ),
            TrackableLinkEntityAdapter = TrackableLinkEntity.Adapter(
                stateAdapter = ListAdapter(),
                triggersAdapter = TrackableLinkSettingsAdapter(),
                lastPulledAtUtcAdapter = DateTimeAdapter(),
            ),
            TrackableLinkOrderAdapter = TrackableLinkOrder.Adapter(
                sortingAdapter = TrackableLinkSortingAdapter(),
            ),
            TrackableLinkStatisticsEntityAdapter = TrackableLinkStatisticsEntity.Adapter(
                statisticsAdapter = TrackableLinkStatisticsAdapter(),
            ),
            TrackableLinksTriggersEntityAdapter = TrackableLinksTriggersEntity.Adapter(
                settingsAdapter = TrackableLinkSettingsAdapter(),
            ),
            UserEntityAdapter = UserEntity.Adapter(
                validUntilDateAdapter = DateTimeAdapter(),
                lastPulledAtUtcAdapter = DateTimeAdapter(),
            )
        )
    }
}
