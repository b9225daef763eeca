package com.garrarix.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.garrarix.app.di.DISCOVERY_URL_PROPERTY
import com.garrarix.app.di.SITE_URL_PROPERTY
import com.garrarix.app.di.SettingsModule
import com.garrarix.app.feature.flipbooks.DownloadingFlipbookService
import com.garrarix.app.feature.splash.SplashActivity
import com.garrarix.app.view.RootActivity
import com.garrarix.library.KeyValueStorage
import com.garrarix.stub.StubData
import com.garrarix.stub.StubServer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the program as it joins itself (Hilt, the real SharedFactory and database, the fragments)
 * against the stand-in server: the splash routes to the root, whose screens the tests drive.
 */
abstract class AppHarness {

    companion object {
        lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer(StubData.load()).start(0)
            System.setProperty(DISCOVERY_URL_PROPERTY, server.discoveryBaseUrl)
            System.setProperty(SITE_URL_PROPERTY, server.siteBaseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    protected val app: Application get() = ApplicationProvider.getApplicationContext()
    protected val storage get() = KeyValueStorage(SettingsModule.provideSettings(app), Json)

    @After
    fun resetServerAndKoin() {
        server.setSubscriptionExpired(false)
        server.setLicenceExpired(false)
        server.setMinAndroidVersion(null)
        stopKoin()
    }

    protected fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return done()
    }

    /** Starts the launcher and then the root it routes to, as Android would. */
    protected fun startRoot(splashIntent: Intent? = null): ActivityController<RootActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup()
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(RootActivity::class.java.name, next?.component?.className)
        splash.pause().stop().destroy()
        bindDownloadsService()
        return Robolectric.buildActivity(RootActivity::class.java, next).setup()
    }

    /** Robolectric connects a bound service with no name or binder unless told which: the real one. */
    protected fun bindDownloadsService() {
        val downloads = Robolectric.buildService(DownloadingFlipbookService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DownloadingFlipbookService::class.java), downloads.onBind(null)
        )
    }

    protected fun RootActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    protected fun signedIn() {
        val tokens = server.signIn()
        storage.apply { token = tokens.token; persistentToken = tokens.persistentToken }
    }
}
