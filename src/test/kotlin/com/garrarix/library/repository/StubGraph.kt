package com.garrarix.library.repository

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
import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.httpClientConfig
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.flipbooks.GarrarixDir
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.stub.StubServer
import com.russhwolf.settings.SharedPreferencesSettings
import dev.icerock.moko.network.createHttpClientEngine
import io.ktor.client.HttpClient
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLooper

/** The repositories wired as SharedFactory wires them, signed in against a fresh stand-in server. */
class StubGraph {
    val server = StubServer().start()
    /**
     * The temporary directory is made and set as the shared GarrarixDir path before any repository
     * exists. That path is process-wide, so the most recently built graph sets it; close deletes
     * the directory.
     */
    private val dataDir: File = Files.createTempDirectory("garrarix").toFile().also { GarrarixDir.shared.path = it.path }
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val device = object : DeviceInfoProvider {
        override val appVersion = "1.1.0"
        override val isAndroidDevice = true
    }
    private val screen = object : ScreenInfoProvider {
        override val screenMaxDimension = 1280.0
    }
    val keyValueStorage = SharedPreferencesSettings(context.getSharedPreferences("test", 0)).createKeyValueStorage()
    private val json = createJson()
    /**
     * The HTTP client uses the platform engine with the app's configuration, given this graph's
     * device info and JSON setup.
     */
    private val httpClient = HttpClient(createHttpClientEngine()) { httpClientConfig(device, json) }
    private val db = MainDBFactory().createDatabase(DatabaseDriverFactory(context).createDriver())
    val flipbooksEntity = FlipbooksEntityRepository(db)
    private val assetEntity = FlipbookAssetEntityRepository(db)
    val updateEntity = FlipbookUpdateEntityRepository(db)
    val versionEntity = ActualFlipbookVersionEntityRepository(db)
    val folderEntity = FolderEntityRepository(db)
    /**
     * Services are stored in the database and fetched from the stub's discovery URL. The
     * repositories below take discovery and token to find the services and authenticate with them.
     */
    private val discovery = DiscoveryDomainRepository(ServiceEntityRepository(db), createDiscoveryApi(server.discoveryBaseUrl))
    private val token = TokenDomainRepository(discovery, keyValueStorage, httpClient, json)
    private val user = UserDomainRepository(UserEntityRepository(db), discovery, token, httpClient, json)
    val folders = FoldersDomainRepository(flipbooksEntity, discovery, token, folderEntity, httpClient, json)
    val push = PushNotificationTokenService(keyValueStorage, token, discovery, user, httpClient, json)
    /**
     * The flipbook repository gets the 1280 screen dimension declared above, along with the stores
     * it reads and writes.
     */
    val flipbook = FlipbookDomainRepository(
        screen, updateEntity, FlipbookMainAssetEntityRepository(db), versionEntity, flipbooksEntity, discovery, token,
        FlipbookFunctionalityAvailabilityEntityRepository(db), FlipbookCurrentPageEntityRepository(db), assetEntity,
        FlipbookRepositoryClearRepository(db), keyValueStorage, httpClient, json
    )
    /**
     * This is built last because it takes the folders and flipbook repositories made above.
     */
    val flipbooks = FlipbooksDomainRepository(
        flipbooksEntity, discovery, folders, flipbook, assetEntity, updateEntity, token, keyValueStorage, httpClient, json
    )

    /**
     * This block runs after every property above. It saves the tokens from a stub sign-in and then
     * loads the service list, so the first call a test makes goes out signed in.
     */
    init {
        server.signIn().let { token.saveTokens(it.token, it.persistentToken) }
        runBlocking { discovery.load() }
    }

    /** Waits for work on other threads, letting the main looper run meanwhile. */
    fun <T : Any> await(timeoutMs: Long = 60_000, probe: suspend () -> T?): T {
        // The default limit of 60 s is a wall-clock time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each round runs the probe to completion and returns its first non-null result; null
            // means not ready yet. An exception from the probe ends the wait at once.
            runBlocking { probe() }?.let { return it }
            // Running the main looper lets work posted to the main thread proceed, and the 50 ms
            // sleep gives background threads time between probes.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // Once the deadline passes, the wait throws IllegalStateException.
        error("timed out")
    }

    fun close() {
        // Koin is stopped first so the next graph in the same process can start it again; then the
        // server stops and the data directory is deleted.
        stopKoin()
        server.stop()
        dataDir.deleteRecursively()
    }
}
