package com.garrarix.library.repository

import android.app.Application
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.utils.Platform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Folders and push, wired as SharedFactory wires them: the rules no job test reaches. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRepositoriesTest {
    private val graph = StubGraph()
    private val server = graph.server
    private val kv = graph.keyValueStorage

    @After
    fun tearDown() = graph.close()

    @Test
    fun foldersLoadAndTheChosenFolderIsKeptOverAReload() = runBlocking {
        // Asked before anything is stored, the name comes from the folders it loads; and a choice
        // survives a reload. The drawer's job test loads first and reloads after no choice.
        assertEquals("Catalogs", graph.folders.getNameForFolderId("fold-catalogs"))

        graph.folders.selectFolder(FolderType.Custom("fold-catalogs"))
        assertEquals("fold-catalogs", graph.folders.currentFolder.first()?.id)
        graph.folders.loadFolders()
        assertEquals("fold-catalogs", graph.folderEntity.getCurrentFlow().first()?.id)
    }

    @Test
    fun pushTokenIsRegisteredAndRemovedAsTheApiAsks() = runBlocking {
        // The registration is AccountJobsTest's; the removal (at logout) no job test reaches, as
        // the app gets no Firebase token of its own there.
        graph.push.registerTokenIfNeeded("device-1", "Pixel", Platform.ANDROID, "fcm-1")
        graph.await { kv.pushNotificationsToken }

        graph.push.tryUnregisterToken()
        assertTrue(server.pushTargets().isEmpty())
        assertFalse(graph.push.isTokenRegistered())
    }
}
