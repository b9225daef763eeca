package com.garrarix.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.di.DISCOVERY_URL_PROPERTY
import com.garrarix.app.di.SITE_URL_PROPERTY
import com.garrarix.app.di.SettingsModule
import com.garrarix.app.feature.auth.JsInterfaceAuth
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The jobs after the start, through the program as it joins itself (Hilt, the real SharedFactory
 * and database, the fragments) against the stand-in server: the splash routes to the root, whose
 * screens are then driven as a user would.
 */
@RunWith(AndroidJUnit4::class)
class AppJobsTest {

    companion object {
        private lateinit var server: StubServer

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

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val storage get() = KeyValueStorage(SettingsModule.provideSettings(app), Json)

    @After
    fun tearDown() {
        server.setSubscriptionExpired(false)
        stopKoin()
    }

    private fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return done()
    }

    /** Starts the launcher and then the root it routes to, as Android would. */
    private fun startRoot(): ActivityController<RootActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(RootActivity::class.java.name, next?.component?.className)
        splash.pause().stop().destroy()
        // Robolectric connects a bound service with no name or binder unless told which: the real one.
        val downloads = Robolectric.buildService(DownloadingFlipbookService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DownloadingFlipbookService::class.java), downloads.onBind(null)
        )
        return Robolectric.buildActivity(RootActivity::class.java, next).setup()
    }

    private fun RootActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun signedIn() {
        val tokens = server.signIn()
        storage.apply { token = tokens.token; persistentToken = tokens.persistentToken }
    }

    @Test
    fun loginBridgeWithTheTokensLeadsToTheFlipbooks() {
        startRoot().use { controller ->
            val root = controller.get()
            assertEquals(R.id.authScreen, root.nav().currentDestination?.id)
            val webView = root.findViewById<WebView>(R.id.authWebView)
            val bridge = shadowOf(webView).getJavascriptInterface("appInterface") as JsInterfaceAuth
            val tokens = server.signIn()
            bridge.postMessage(
                """{"event":"authSuccess","object":{"token":"${tokens.token}","persistentToken":"${tokens.persistentToken}"}}"""
            )
            assertTrue(waitFor { root.nav().currentDestination?.id == R.id.flipBooksScreen })
        }
    }

    @Test
    fun storedSessionShowsTheFlipbooksAndLoadsThem() {
        signedIn()
        startRoot().use { controller ->
            val root = controller.get()
            assertEquals(R.id.flipBooksScreen, root.nav().currentDestination?.id)
            assertTrue(waitFor { server.requestCount("publications") > 0 })
        }
    }

    @Test
    fun expiredSubscriptionRoutesToItsScreen() {
        signedIn()
        server.setSubscriptionExpired(true)
        startRoot().use { controller ->
            val root = controller.get()
            assertTrue(waitFor { root.nav().currentDestination?.id == R.id.subscriptionExpiredScreen })
        }
    }
}
