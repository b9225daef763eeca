package com.garrarix.library.database

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.MainDB
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository
import com.garrarix.library.entity.ServiceEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.repository.discovery.models.EndpointSecurityType
import com.garrarix.library.repository.discovery.models.ServiceEndpointModel
import com.garrarix.library.repository.discovery.models.ServiceModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.folders.models.FolderModel
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.OnViewSetting
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLink
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.db.SqlDriver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The local database on Android's SQLite, built as the app builds it, written and read back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainDBTest {
    private lateinit var driver: SqlDriver
    private lateinit var db: MainDB

    @Before
    fun open() {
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
    fun serviceEndpointsAreStoredPerServiceAndSubsystem() = runBlocking {
        val services = ServiceEntityRepository(db)
        assertTrue(services.isEmpty())
        val endpoint = ServiceEndpointModel(thinClientHost = "127.0.0.1:8080", path = "api",
            security = EndpointSecurityType.SSL_UNSUPPORTED)
        services.upsert(listOf(
            ServiceModel(serviceType = ServiceType.LOGON2, subsystemType = SubsystemType.GENERIC, endpoints = listOf(endpoint)),
            ServiceModel(serviceType = ServiceType.MOBILE_APP_API, subsystemType = SubsystemType.FB_ONLINE, endpoints = emptyList())
        ))

        assertFalse(services.isEmpty())
        assertEquals(listOf(endpoint), services.get(ServiceType.LOGON2, SubsystemType.GENERIC).single().endpoints)
        assertTrue(services.get(ServiceType.LOGON2, SubsystemType.FB_ONLINE).isEmpty())
        assertEquals(2, services.get().size)
    }

    @Test
    fun foldersKeepTheCurrentFolder() = runBlocking {
        val folders = FolderEntityRepository(db)
        val home = FolderModel("NULL", "Home", null, 3, FolderType.Home)
        val custom = FolderModel("f1", "Work", 7, 2, FolderType.Custom("f1"))
        folders.upsert(listOf(home, custom))
        folders.upsertCurrent(custom)
        folders.updateTotalCount(5, "f1")

        assertEquals(listOf(home, custom.copy(publicationCount = 5)), folders.get())
        assertEquals(custom.copy(publicationCount = 5), folders.getCurrentFlow().first())
    }

    @Test
    fun flipbooksAreReadByFolderAndBySearch() = runBlocking {
        val flipbooks = FlipbooksEntityRepository(db)
        flipbooks.upsert(listOf(flipbook("a", "Annual report", "f1"), flipbook("b", "Price list", "f1"),
            flipbook("c", "Annual plan", null)), folderId = "f1")

        val inFolder = flipbooks.get("f1", "Work")!!
        assertEquals(listOf("a", "b"), inFolder.flipbooks.map { it.id })
        assertEquals(flipbook("a", "Annual report", "f1"), inFolder.flipbooks.first())
        assertEquals(2, flipbooks.count("f1"))
        assertEquals(setOf("a", "c"), flipbooks.search("annual").map { it.id }.toSet())
        assertNull(flipbooks.get("f2", "Other"))
        assertEquals("c", flipbooks.getByHashId("h-c")!!.id)
    }

    @Test
    fun aDownloadedFlipbookSurvivesItsFolderBeingReloaded() = runBlocking {
        val flipbooks = FlipbooksEntityRepository(db)
        flipbooks.upsert(listOf(flipbook("a", "Annual report", "f1"), flipbook("b", "Price list", "f1")), folderId = "f1")
        val modified = DateTime.fromUnix(1_600_000_000_000)
        flipbooks.upsertDownloaded("a", modified, DownloadingFlipbookStage.GENERATE_INDEX_HTML, "static-7")
        flipbooks.updateUpdating("a", DownloadingFlipbookStage.LOADING_STATIC)

        val downloaded = flipbooks.getDownloadedById("a")!!
        assertEquals(modified, downloaded.modificationTime)
        assertEquals(DownloadingFlipbookStage.GENERATE_INDEX_HTML, downloaded.stage)
        assertEquals("static-7", downloaded.staticVersion)
        assertEquals(DownloadingFlipbookStage.LOADING_STATIC, flipbooks.getUpdatingStage("a"))
        val updated = DateTime.fromUnix(1_650_000_000_000)
        flipbooks.updateDownloaded("a", updated)
        assertEquals(updated, flipbooks.getDownloadedById("a")!!.modificationTime)
        assertTrue(flipbooks.isDownloaded("a"))
        assertFalse(flipbooks.isDownloaded("b"))

        flipbooks.upsert(emptyList(), deleteOld = true, folderId = "f1")
        assertEquals(listOf("a"), flipbooks.get("f1", "Work")!!.flipbooks.map { it.id })
    }

    @Test
    fun trackableLinksAreStoredWithTheirSorting() = runBlocking {
        val links = TrackableLinkEntityRepository(db)
        assertTrue(links.isSortingEmpty())
        val settings = TrackableLinkSettings(OnViewSetting(2, true), null, null, null)
        val link = TrackableLink("l1", "For the board", listOf("Active"), "2024-01-02T03:04:05", null, "board",
            null, null, settings, DateTime.fromUnix(1_700_000_000_000))
        val sorting = TrackableLinksSorting(TrackableLinksSorting.OrderBy.TOTAL_VIEWS, TrackableLinksSorting.Order.ASC)
        links.reset(listOf(link, link.copy(id = "l2", title = "Sales")), sorting)

        assertEquals(listOf("l1", "l2"), links.getFlow().first().map { it.id })
        val stored = links.getTrackableLinkFlow("l1").first()!!
        assertEquals(settings, stored.triggers)
        assertEquals(listOf("Active"), stored.state)
        assertEquals(sorting, links.getSorting())
        assertFalse(links.isSortingEmpty())
    }
}
