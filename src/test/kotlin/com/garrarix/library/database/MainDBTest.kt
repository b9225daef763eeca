/*
 * Opens the app's SQLite driver and database before each test and closes the driver after it. The
 * test stores two flipbooks in folder f1 and marks one of them downloaded. It then upserts an
 * empty list for f1 with deleteOld and reads the folder back, expecting only the downloaded
 * flipbook to remain.
 */
package com.garrarix.library.database

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.MainDB
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.db.SqlDriver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The local database on Android's SQLite, built as the app builds it: the rule no job test
 * reaches (the jobs store and read services, folders, flipbooks and links through it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainDBTest {
    private lateinit var driver: SqlDriver
    private lateinit var db: MainDB

    @Before
    fun open() {
        // This is the same driver factory the app uses, so queries run on Android's SQLite under
        // Robolectric.
        driver = DatabaseDriverFactory(ApplicationProvider.getApplicationContext()).createDriver()
        db = MainDBFactory().createDatabase(driver)
    }

    @After
    fun close() = driver.close()

    private fun flipbook(id: String, name: String, folder: String?) = FlipbookModel(
        editorVersion = null, folder = folder, contentVersion = "3", name = name, description = null,
        id = id, hashId = "h-$id", contentRoot = "https://cdn/$id/", modificationTime = null,
        creationTime = null, canonicalLink = null, platformVersion = 2, totalPages = 12,
        lastPulledAtUtc = DateTime.fromUnix(1_700_000_000_000), status = FlipbookStatus.NotDownloaded,
        pageNumbers = listOf("1", "2"), numerationOffset = 1, rendererVersion = "r1",
        rendererPath = "render/r1", configuration = "{}", customizationContentRoot = "https://cdn/c/"
    )

    @Test
    fun aDownloadedFlipbookSurvivesItsFolderBeingReloaded() = runBlocking {
        val flipbooks = FlipbooksEntityRepository(db)
        flipbooks.upsert(listOf(flipbook("a", "Annual report", "f1"), flipbook("b", "Price list", "f1")), folderId = "f1")
        // Only "a" is marked downloaded; "b" stays as it was upserted, to contrast with "a" after
        // the reload.
        flipbooks.upsertDownloaded("a", DateTime.fromUnix(1_600_000_000_000), DownloadingFlipbookStage.GENERATE_INDEX_HTML, "static-7")

        // The folder reloaded without either: the downloaded one stays, to be read offline.
        flipbooks.upsert(emptyList(), deleteOld = true, folderId = "f1")
        // Expects exactly ["a"]: "b" is gone after the deleteOld reload while "a" is kept. The !!
        // fails the test if get finds nothing for f1.
        assertEquals(listOf("a"), flipbooks.get("f1", "Work")!!.flipbooks.map { it.id })
    }
}
