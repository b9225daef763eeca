package com.garrarix.library.repository

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.createDiscoveryApi
import com.garrarix.library.createJson
import com.garrarix.library.createKeyValueStorage
import com.garrarix.library.database.MainDBFactory
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository
import com.garrarix.library.entity.ServiceEntityRepository
import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.httpClientConfig
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.utils.Platform
import com.garrarix.stub.StubServer
import com.russhwolf.settings.SharedPreferencesSettings
import dev.icerock.moko.network.createHttpClientEngine
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Discovery, token, user, folders, push and logout against the stand-in server, wired as SharedFactory wires them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRepositoriesTest {
    private val server = StubServer().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val kv = SharedPreferencesSettings(context.getSharedPreferences("session", 0)).createKeyValueStorage()
    private val json = createJson()
    private val device = object : DeviceInfoProvider {
        override val appVersion = "1.1.0"
        override val isAndroidDevice = true
    }
    private val http = HttpClient(createHttpClientEngine()) { httpClientConfig(device, json) }
    private val db = MainDBFactory().createDatabase(DatabaseDriverFactory(context).createDriver())
    private val services = ServiceEntityRepository(db)
    private val discovery = DiscoveryDomainRepository(services, createDiscoveryApi(server.discoveryBaseUrl))
    private val token = TokenDomainRepository(discovery, kv, http, json)
    private val userEntity = UserEntityRepository(db)
    private val user = UserDomainRepository(userEntity, discovery, token, http, json)
    private val folderEntity = FolderEntityRepository(db)
    private val flipbooksEntity = FlipbooksEntityRepository(db)
    private val folders = FoldersDomainRepository(flipbooksEntity, discovery, token, folderEntity, http, json)
    private val push = PushNotificationTokenService(kv, token, discovery, user, http, json)

    @Before
    fun signIn() {
        server.signIn().let { token.saveTokens(it.token, it.persistentToken) }
        runBlocking { discovery.load() }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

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
        wanted.forEach { (name, pair) -> assertEquals(server.serviceBaseUrl(name), discovery.getBaseUrl(pair.first, pair.second)) }
        assertEquals(6, services.get().size)

        // A second start finds the services in the database and does not ask the registry again.
        val again = DiscoveryDomainRepository(services, createDiscoveryApi(server.discoveryBaseUrl))
        again.load()
        assertEquals(server.serviceBaseUrl("logon2"), again.getBaseUrl(ServiceType.LOGON2, SubsystemType.GENERIC))
        assertEquals(1, server.requestCount("api/service/search"))
    }

    @Test
    fun invalidTokenAnswerRefreshesTheTokenAndKeepsTheRefusedProfileOut() = runBlocking {
        server.expireAccessTokens()
        val old = kv.token
        user.loadProfile()
        assertNotEquals(old, kv.token)
        assertTrue(server.isAccessTokenValid(kv.token))
        assertEquals(1, server.requestCount("logon2/token"))
        assertNull(userEntity.getFlow().first())

        user.loadProfile()
        assertEquals(server.data.account.id.toString(), userEntity.getFlow().first()?.id)
    }

    @Test
    fun foldersLoadAndTheChosenFolderIsKeptOverAReload() = runBlocking {
        // Asked before anything is stored, the name comes from the folders it loads.
        assertEquals("Catalogs", folders.getNameForFolderId("fold-catalogs"))
        assertEquals(setOf("NULL", "fold-reports", "fold-catalogs", "fold-team"), folderEntity.get().map { it.id }.toSet())
        assertEquals("NULL", folderEntity.getCurrentFlow().first()?.id)

        folders.selectFolder(FolderType.Custom("fold-catalogs"))
        assertEquals("fold-catalogs", folders.currentFolder.first()?.id)
        folders.loadFolders()
        assertEquals("fold-catalogs", folderEntity.getCurrentFlow().first()?.id)
    }

    @Test
    fun pushTokenIsRegisteredAndRemovedAsTheApiAsks() = runBlocking {
        push.registerTokenIfNeeded("device-1", "Pixel", Platform.ANDROID, "fcm-1")
        val target = await { server.pushTargets()["device-1"] }
        assertEquals(StubServer.PushTarget("android", "device-1", "Pixel", "fcm-1", server.data.account.id), target)
        await { kv.pushNotificationsToken }
        assertTrue(push.isTokenRegistered())

        push.tryUnregisterToken()
        assertTrue(server.pushTargets().isEmpty())
        assertFalse(push.isTokenRegistered())
    }

    /** Waits for work started on the main dispatcher, letting the main looper run meanwhile. */
    private fun <T : Any> await(probe: () -> T?): T {
        repeat(400) {
            probe()?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        error("timed out")
    }
}
