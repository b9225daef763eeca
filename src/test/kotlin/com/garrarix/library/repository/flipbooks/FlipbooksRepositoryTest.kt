package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.StubGraph
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlipbooksRepositoryTest {
    private val g = StubGraph()
    private val id = "pub-annual"

    @After
    fun tearDown() = g.close()

    private fun downloaded(): String = g.await {
        val uuid = g.versionEntity.getVersionUuid(id)
        uuid.takeIf {
            g.flipbooksEntity.getDownloadedById(id)?.let { it.stage == DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS && it.updatingStage == null } == true &&
                g.updateEntity.getById(id) == null
        }
    }

    private fun bookDir(uuid: String) = File(g.dataDir, "downloads/assets/$id/$uuid")

    @Test
    fun flipbookIsDownloadedWholeThenUpdatedAndDeleted() = runBlocking {
        g.flipbooks.downloadFlipbook(id)
        val uuid = downloaded()
        val pages = g.assetEntity.getAssets(id, uuid)
        assertTrue(File(bookDir(uuid), "index.html").readText().contains("downloads/assets/$id/$uuid/"))
        assertEquals(4, pages.map { it.pageNumber }.distinct().size)
        assertTrue(pages.all { it.isDownloaded && File(bookDir(uuid), it.dst).length() > 0 })

        g.server.publishChange(id, "Source")
        g.server.expireContentSignatures() // the update's first asset requests are denied and retried with new ones
        assertTrue(g.flipbook.checkFlipbookUpdates(id))
        g.flipbooks.downloadFlipbook(id)
        val newUuid = g.await { g.versionEntity.getVersionUuid(id)?.takeIf { it != uuid } }
        downloaded()
        assertNotEquals(uuid, newUuid)
        assertTrue(File(bookDir(newUuid), "index.html").exists())

        g.flipbooks.delete(id, false)
        assertFalse(File(g.dataDir, "downloads/assets/$id").exists())
        assertEquals(null, g.flipbooksEntity.getDownloadedById(id))
    }

    @Test
    fun aTrashedFlipbookIsReportedUnavailable() = runBlocking {
        assertTrue(g.flipbooks.checkFlipbookAvailable(id))
        g.server.setFlipbookState(id, "Trashed")
        assertFalse(g.flipbooks.checkFlipbookAvailable(id))
    }

    @Test
    fun searchFindsByNameOnlineAndOffline() = runBlocking {
        g.folders.loadFolders()
        g.flipbooks.searchFlipbooks(false, "catalog")
        val online = g.flipbooks.searchResult.first().flipbooks.flatMap { it.flipbooks }.map { it.name }
        assertEquals(listOf("Spring Catalog"), online)

        g.server.stop()
        g.flipbooks.searchFlipbooks(true, "spring")
        val offline = g.flipbooks.searchResult.first().flipbooks.flatMap { it.flipbooks }.map { it.id }
        assertEquals(listOf("pub-spring"), offline)
    }
}
