package com.garrarix.library.repository

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.createDiscoveryApi
import com.garrarix.library.createJson
import com.garrarix.library.createKeyValueStorage
import com.garrarix.library.database.MainDBFactory
import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbookMainAssetEntityRepository
import com.garrarix.library.entity.FlipbookRepositoryClearRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository
import com.garrarix.library.entity.ServiceEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.entity.TrackableLinkStatisticsEntityRepository
import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.httpClientConfig
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.stub.StubServer
import com.russhwolf.settings.SharedPreferencesSettings
import dev.icerock.moko.network.createHttpClientEngine
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A refresh the token server refuses ends the session: logout clears the tokens and the tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionEndTest {
    private val server = StubServer().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val kv = SharedPreferencesSettings(context.getSharedPreferences("session", 0)).createKeyValueStorage()
    private val json = createJson()
    private val device = object : DeviceInfoProvider {
        override val appVersion = "1.1.0"
        override val isAndroidDevice = true
    }
    private val screen = object : ScreenInfoProvider {
        override val screenMaxDimension = 1280.0
    }
    private val http = HttpClient(createHttpClientEngine()) { httpClientConfig(device, json) }
    private val db = MainDBFactory().createDatabase(DatabaseDriverFactory(context).createDriver())
    private val discovery = DiscoveryDomainRepository(ServiceEntityRepository(db), createDiscoveryApi(server.discoveryBaseUrl))
    private val token = TokenDomainRepository(discovery, kv, http, json)
    private val userEntity = UserEntityRepository(db)
    private val user = UserDomainRepository(userEntity, discovery, token, http, json)
    private val folderEntity = FolderEntityRepository(db)
    private val flipbooksEntity = FlipbooksEntityRepository(db)
    private val linkEntity = TrackableLinkEntityRepository(db)
    private val folders = FoldersDomainRepository(flipbooksEntity, discovery, token, folderEntity, http, json)
    private val flipbook = FlipbookDomainRepository(
        screen, FlipbookUpdateEntityRepository(db), FlipbookMainAssetEntityRepository(db), ActualFlipbookVersionEntityRepository(db),
        flipbooksEntity, discovery, token, FlipbookFunctionalityAvailabilityEntityRepository(db), FlipbookCurrentPageEntityRepository(db),
        FlipbookAssetEntityRepository(db), FlipbookRepositoryClearRepository(db), kv, http, json
    )
    private val logout = LogoutDomainRepository(
        userEntity, token, folders,
        FlipbooksDomainRepository(flipbooksEntity, discovery, folders, flipbook, FlipbookAssetEntityRepository(db), FlipbookUpdateEntityRepository(db), token, kv, http, json),
        TrackableLinksDomainRepository(linkEntity, discovery, token, http, json),
        TrackableLinkAnalyticsDomainRepository(token, linkEntity, flipbooksEntity, TrackableLinkStatisticsEntityRepository(db), flipbook, discovery, http, json),
        PushNotificationTokenService(kv, token, discovery, user, http, json),
        kv,
    )

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun failedRefreshEndsTheSessionAndLogoutClearsTokensAndTables() = runBlocking {
        server.signIn().let { token.saveTokens(it.token, it.persistentToken) }
        folders.loadFolders()
        user.loadProfile()
        server.revokePersistentTokens()
        assertThrows(InvalidPersistentTokenException::class.java) { runBlocking { folders.loadFolders() } }

        logout.logout(isPushAlreadyDisabled = false)
        assertNull(kv.token)
        assertNull(kv.persistentToken)
        assertTrue(folderEntity.get().isEmpty())
        assertNull(userEntity.getFlow().first())
    }
}
