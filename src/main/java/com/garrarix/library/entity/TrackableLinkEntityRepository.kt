/*
 * Stores trackable links, their sort order, a count and trigger settings in the MainDB SQLDelight
 * database, and reads them back through suspend calls or flows. The order, count and settings
 * tables each hold a single row, replaced by delete-then-insert inside one transaction so both
 * steps commit together. Every query runs on Dispatchers.Default. Flow functions re-run their
 * query whenever the table changes and map the rows on each emission. reset and deleteAll change
 * several tables in one transaction.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.OnViewSetting
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLink
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.UntilDate
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toEntityModel
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkCount
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkOrder
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map

class TrackableLinkEntityRepository(private val database: MainDB) {
    /**
     * Clearing the table before inserting keeps at most one sorting row, and if the insert throws
     * the transaction rolls back the delete.
     */
    suspend fun upsert(sorting: TrackableLinksSorting) = withContext(Dispatchers.Default) {
        database.transaction {
            database.trackableLinkOrderQueries.run {
                deleteAll()
                insert(TrackableLinkOrder(sorting))
            }
        }
    }

    suspend fun upsert(settings: TrackableLinkSettings) = withContext(Dispatchers.Default) {
        database.transaction {
            database.trackableLinksTriggersEntityQueries.run {
                deleteAll()
                insert(settings)
            }
        }
    }

    /**
     * Upserts each link inside one transaction; stored links that are not in the list are kept,
     * unlike reset.
     */
    suspend fun upsert(trackableLinks: List<TrackableLink>) = withContext(Dispatchers.Default) {
        database.transaction {
            trackableLinks.forEach {
                database.trackableLinkEntityQueries.upsert(it.toEntityModel())
            }
        }
    }

    /**
     * Replaces the whole link table with the list, so an empty list leaves it empty. The sort
     * order is replaced only when sorting is non-null; otherwise the stored order is kept.
     */
    suspend fun reset(
        trackableLinks: List<TrackableLink>,
        sorting: TrackableLinksSorting? = null
    ) = withContext(Dispatchers.Default) {
        database.transaction {
            with(database.trackableLinkEntityQueries) {
                deleteAll()
                trackableLinks.forEach { upsert(it.toEntityModel()) }
            }
            if (sorting != null) database.trackableLinkOrderQueries.run {
                deleteAll()
                insert(TrackableLinkOrder(sorting))
            }
        }
    }

    /**
     * Uses the same delete-then-insert step as the other single-row tables, keeping one count row.
     */
    suspend fun upsert(count: Int) = withContext(Dispatchers.Default) {
        database.transaction {
            database.trackableLinkCountQueries.run {
                deleteAll()
                insert(TrackableLinkCount(count))
            }
        }
    }

    /**
     * When no settings row exists, falls back to getSettings, which queries again and then builds
     * the defaults.
     */
    fun getSettingsFlow() =
        database
            .trackableLinksTriggersEntityQueries
            .get()
            .asFlow()
            .map { withContext(Dispatchers.Default) { it.executeAsOneOrNull() ?: getSettings() } }

    suspend fun getSettings() =
        withContext(Dispatchers.Default) {
            // If no row is stored, these defaults apply: every trigger is disabled, amounts are 0,
            // relativeUntil is 1.0 and both dates are the current Unix time. Nothing is written
            // back, so each call stamps a fresh time.
            database
                .trackableLinksTriggersEntityQueries
                .get()
                .executeAsOneOrNull() ?:
            TrackableLinkSettings(
                onView = OnViewSetting(
                    isEnabled = false, amount = 0
                ),
                onDownload = OnViewSetting(
                    isEnabled = false, amount = 0
                ),
                onNotOpenedUntil = UntilDate(
                    isEnabled = false,
                    relativeUntil = 1.0,
                    dateUnix = DateTime.nowUnixLong()
                ),
                autoDisableUntil = UntilDate(
                    isEnabled = false,
                    relativeUntil = 1.0,
                    dateUnix = DateTime.nowUnixLong()
                )
            )
        }

    suspend fun isSortingEmpty() =
        withContext(Dispatchers.Default) {
            // executeAsOne throws unless the query returns exactly one row.
            database.trackableLinkOrderQueries.isEmpty().executeAsOne()
        }

    /**
     * Each emission converts the whole entity list to common models.
     */
    fun getFlow() =
        database.trackableLinkEntityQueries.get().asFlow()
            .map { withContext(Dispatchers.Default) { it.executeAsList().map { entity -> entity.toCommonModel() } } }

    fun getCountFlow() =
        database.trackableLinkCountQueries.get().asFlow().map {
            withContext(Dispatchers.Default) {
                // The emitted value is null when no count row is stored.
                database.transactionWithResult {
                    it.executeAsOneOrNull()
                }
            }
        }

    fun getSortingFlow() =
        database.trackableLinkOrderQueries.get().asFlow().map {
            withContext(Dispatchers.Default) {
                it.executeAsOneOrNull()?.sorting
            }
        }

    /**
     * Returns null when no sort order has been stored.
     */
    suspend fun getSorting() = withContext(Dispatchers.Default) {
        database.trackableLinkOrderQueries.get().executeAsOneOrNull()?.sorting
    }

    /**
     * Removes only the link row; the count, order and settings rows are left as they are.
     */
    suspend fun delete(id: String) =
        withContext(Dispatchers.Default) { database.trackableLinkEntityQueries.delete(id) }

    suspend fun deleteAll() =
        withContext(Dispatchers.Default) {
            // All four tables are emptied in one transaction, so either every table is cleared or
            // none is.
            database.transaction {
                database.trackableLinkCountQueries.deleteAll()
                database.trackableLinkOrderQueries.deleteAll()
                database.trackableLinkEntityQueries.deleteAll()
                database.trackableLinksTriggersEntityQueries.deleteAll()
            }
        }

    /**
     * Returns the entity row as stored, while getTrackableLinkFlow converts it with toCommonModel.
     */
    suspend fun getTrackableLink(id: String) = withContext(Dispatchers.Default) {
        database.trackableLinkEntityQueries.getById(id).executeAsOneOrNull()
    }

    fun getTrackableLinkFlow(id: String) =
        database.trackableLinkEntityQueries.getById(id).asFlow().map {
            withContext(Dispatchers.Default) {
                it.executeAsOneOrNull()?.toCommonModel()
            }
        }
}
