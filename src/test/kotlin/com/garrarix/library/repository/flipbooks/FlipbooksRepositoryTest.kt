/*
 * Tests flipbook downloads, updates, status and availability against a StubGraph made per test
 * instance and closed after each test. All cases use the flipbook "pub-annual". downloaded() is
 * the shared wait: it polls until that flipbook's download has settled and returns its version
 * uuid, which the update test compares across downloads.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.StubGraph
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The download's error paths and the list refresh's rules no job test reaches (FlipbookJobsTest takes the download, update and delete). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlipbooksRepositoryTest {
    private val g = StubGraph()
    private val id = "pub-annual"

    @After
    fun tearDown() = g.close()

    /**
     * Settled means stage DOWNLOAD_PAGE_ASSETS, no updating stage and no pending update row. Until
     * then, or while the uuid is null, this gives null so await keeps polling.
     */
    private fun downloaded(): String = g.await {
        val uuid = g.versionEntity.getVersionUuid(id)
        uuid.takeIf {
            g.flipbooksEntity.getDownloadedById(id)?.let { it.stage == DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS && it.updatingStage == null } == true &&
                g.updateEntity.getById(id) == null
        }
    }

    @Test
    fun anUpdateWhoseContentSignaturesWentStaleIsDownloadedWithNewOnes() = runBlocking {
        g.flipbooks.downloadFlipbook(id)
        val uuid = downloaded()
        // The server publishes a new version, and the expired signatures make the content
        // signatures kept from the first download invalid.
        g.server.publishChange(id, "Source")
        // The update's first content requests (pager.json, with the signature kept from the download)
        // are denied, and retried with new signatures.
        g.server.expireContentSignatures()
        // checkFlipbookUpdates has to return true before the second download call is made.
        assertTrue(g.flipbook.checkFlipbookUpdates(id))
        g.flipbooks.downloadFlipbook(id)
        // Waits until the stored uuid differs from the first download's, then waits for that
        // update to settle too.
        g.await { g.versionEntity.getVersionUuid(id)?.takeIf { it != uuid } }
        downloaded()
        // downloaded() returns a String, and without this trailing Unit the test method would
        // return it. JUnit accepts only void test methods.
        Unit
    }

    @Test
    fun aRefreshWhileSearchingKeepsTheDownloadedFlipbooksThatDoNotMatch() = runBlocking {
        g.flipbooks.refresh(null)
        g.flipbooks.downloadFlipbook(id)
        downloaded()
        // The refresh runs with the query "Cafe", and the test checks that the downloaded id
        // survives it.
        g.flipbooks.refresh("Cafe")
        assertTrue(g.flipbooksEntity.isDownloaded(id))
    }

    @Test
    fun statusQueriesDuringADownloadLeaveNoCollectorOnItsProgress() = runBlocking {
        // Progress is a fraction: 0.456 is expected to show as 45 (45.6 cut down), and 0.6 as 60.
        val progress = MutableStateFlow(0.456)
        // Three status queries are made during the same download, each given the same progress
        // flow.
        val statuses = (1..3).map { g.flipbooks.getFlipbookStatusUC(id, null, DownloadingFlipbookState.Started(progress)) }
        // Right after the queries, no collector is left on the progress flow.
        assertEquals(0, progress.subscriptionCount.value)
        val shown = (statuses.last() as FlipbookStatus.DownloadInProgress).progress
        assertEquals(45, shown.value)
        progress.value = 0.6
        // The shown value still follows a later change within 5 s, so it reads the progress again
        // when it is collected.
        withTimeout(5_000) { shown.first { it == 60 } }
        Unit
    }

    @Test
    fun aTrashedFlipbookIsReportedUnavailable() = runBlocking {
        // The server marks the flipbook Trashed, and checkFlipbookAvailable must then return
        // false.
        g.server.setFlipbookState(id, "Trashed")
        assertFalse(g.flipbooks.checkFlipbookAvailable(id))
    }
}
