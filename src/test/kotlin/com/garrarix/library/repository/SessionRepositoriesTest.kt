package com.garrarix.library.repository

import android.app.Application
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.Platform
import com.garrarix.library.createDiscoveryApi
import com.garrarix.stub.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Discovery, token, user, folders, push and logout against the stand-in server, wired as SharedFactory wires them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRepositoriesTest {
    private val graph = StubGraph()
    private val server = graph.server
    private val kv = graph.keyValueStorage

    @After
    fun tearDown() = graph.close()

    @Test
    fun discoveryBuildsEachBaseUrlFromTheFirstEndpointAndKeepsThem() = runBlocking {
        val wanted = mapOf(
            "logon-ui" to (ServiceType.LOGON_UI to SubsystemType.GENERIC),
            "logon2" to (ServiceType.LOGON2 to SubsystemType.GENERIC),
            "user-push-notifications" to (ServiceType.USER_PUSH_NOTIFICATIONS to SubsystemType.GENERIC),
            "mobile-app-api" to (ServiceType.MOBILE_APP_API to SubsystemType.FB_ONLINE),
            "analytics-data" to (ServiceType.ANALYTICS_DATA to SubsystemType.FB_ONLINE),
            "ContentAccessPolicyGenerator" to (ServiceType.CONTENT_ACCESS_POLICY_GENERATOR to SubsystemType.FB_ONLINE),
        )
        wanted.forEach { (name, pair) -> assertEquals(server.serviceBaseUrl(name), graph.discovery.getBaseUrl(pair.first, pair.second)) }
        assertEquals(6, graph.services.get().size)

        // A second start finds the services in the database and does not ask the registry again.
        val again = DiscoveryDomainRepository(graph.services, createDiscoveryApi(server.discoveryBaseUrl))
        again.load()
        assertEquals(server.serviceBaseUrl("logon2"), again.getBaseUrl(ServiceType.LOGON2, SubsystemType.GENERIC))
        assertEquals(1, server.requestCount("api/service/search"))
    }

    @Test
    fun invalidTokenAnswerRefreshesTheTokenAndKeepsTheRefusedProfileOut() = runBlocking {
        server.expireAccessTokens()
        val old = kv.token
        graph.user.loadProfile()
        assertNotEquals(old, kv.token)
        assertTrue(server.isAccessTokenValid(kv.token))
        assertEquals(1, server.requestCount("logon2/token"))
        assertNull(graph.userEntity.getFlow().first())

        graph.user.loadProfile()
        assertEquals(server.data.account.id.toString(), graph.userEntity.getFlow().first()?.id)
    }

    @Test
    fun foldersLoadAndTheChosenFolderIsKeptOverAReload() = runBlocking {
        // Asked before anything is stored, the name comes from the folders it loads.
        assertEquals("Catalogs", graph.folders.getNameForFolderId("fold-catalogs"))
        assertEquals(setOf("NULL", "fold-reports", "fold-catalogs", "fold-team"), graph.folderEntity.get().map { it.id }.toSet())
        assertEquals("NULL", graph.folderEntity.getCurrentFlow().first()?.id)

        graph.folders.selectFolder(FolderType.Custom("fold-catalogs"))
        assertEquals("fold-catalogs", graph.folders.currentFolder.first()?.id)
        graph.folders.loadFolders()
        assertEquals("fold-catalogs", graph.folderEntity.getCurrentFlow().first()?.id)
    }

    @Test
    fun pushTokenIsRegisteredAndRemovedAsTheApiAsks() = runBlocking {
        graph.push.registerTokenIfNeeded("device-1", "Pixel", Platform.ANDROID, "fcm-1")
        val target = graph.await { server.pushTargets()["device-1"] }
        assertEquals(StubServer.PushTarget("android", "device-1", "Pixel", "fcm-1", server.data.account.id), target)
        graph.await { kv.pushNotificationsToken }
        assertTrue(graph.push.isTokenRegistered())

        graph.push.tryUnregisterToken()
        assertTrue(server.pushTargets().isEmpty())
        assertFalse(graph.push.isTokenRegistered())
    }

    @Test
    fun failedRefreshEndsTheSessionAndLogoutClearsTokensAndTables() = runBlocking {
        graph.folders.loadFolders()
        graph.user.loadProfile()
        server.revokePersistentTokens()
        assertThrows(InvalidPersistentTokenException::class.java) { runBlocking { graph.folders.loadFolders() } }

        graph.logout.logout(isPushAlreadyDisabled = false)
        assertNull(kv.token)
        assertNull(kv.persistentToken)
        assertTrue(graph.folderEntity.get().isEmpty())
        assertNull(graph.userEntity.getFlow().first())
    }
}
