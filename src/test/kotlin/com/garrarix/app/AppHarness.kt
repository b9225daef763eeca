package com.garrarix.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.view.Choreographer
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.ContinuationInterceptor
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the program as it joins itself (Hilt, the real SharedFactory and database, the fragments)
 * against the stand-in server: the splash routes to the root, whose screens the tests drive.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.InternalComposeUiApi::class)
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

    /** Compose frames on the main looper's clock: the thread's own Compose dispatcher and
     *  Choreographer can be left stuck by an earlier test's reset of the looper. */
    @Before
    fun composeFramesOnTheMainLooper() {
        val frames = object : MonotonicFrameClock {
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = delay(16).let { onFrame(System.nanoTime()) }
        }
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(Dispatchers.Main + frames) }
    }

    /**
     * Compose keeps one main dispatcher per process. Robolectric's reset between tests drops the
     * post it has scheduled, which would stall every later recomposition: post it again.
     */
    @Before
    fun restartComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        Handler(Looper.getMainLooper()).post(callback as Runnable)
        Choreographer.getInstance().postFrameCallback(callback as Choreographer.FrameCallback)
    }

    @After
    fun resetServerAndKoin() {
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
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

    /** Runs the program, the main looper's clock moving on (delays, Compose frames), until [done] holds. */
    protected fun settle(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!runCatching(done).getOrDefault(false)) {
            if (System.currentTimeMillis() > deadline) return false
            idle(50)
            Thread.sleep(10)
        }
        return true
    }

    /** Moves the main looper's clock on by [ms], running what falls due (Compose frames included). */
    protected fun idle(ms: Long) = repeat((ms / 50).toInt().coerceAtLeast(1)) {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The screen the nav host shows, once it has its view. */
    protected inline fun <reified F : Fragment> RootActivity.shown(): F? =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager
            .primaryNavigationFragment?.takeIf { it is F && it.view != null } as F?

    protected inline fun <reified F : Fragment> RootActivity.screen(timeoutMs: Long = 30_000): F {
        assertTrue("no ${F::class.simpleName} shown", settle(timeoutMs) { shown<F>() != null })
        return shown<F>()!!
    }

    /** A finger's tap at [at] on this view, for Compose items that listen to gestures rather than clicks. */
    protected fun View.tapAt(at: Offset) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, at.x, at.y, 0))
    }

    /** The next activity the program starts, once it starts one (null if none within the wait). */
    protected fun nextStarted(): Intent? {
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        return next
    }

    /** Starts the launcher and then the root it routes to, as Android would ([between] runs in between). */
    protected fun startRoot(splashIntent: Intent? = null, between: () -> Unit = {}): ActivityController<RootActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup()
        val next = nextStarted()
        assertEquals(RootActivity::class.java.name, next?.component?.className)
        splash.pause().stop().destroy()
        between()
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

    /** The Compose nodes of every window (activity, dialogs), merged as a user sees them. */
    protected fun roots() = WindowManagerGlobal.getInstance().run { viewRootNames.mapNotNull { getRootView(it) } }
        .flatMap { it.allViews.filterIsInstance<ViewRootForTest>() }

    protected fun nodes() = roots().flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(true) }

    protected fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    protected fun texts() = nodes().flatMap { it.texts() }

    protected fun count(text: String) = texts().count { text in it }

    protected fun shows(vararg texts: String) = settle { texts.all { count(it) > 0 } }
        .also { if (!it) println("shows: ${texts.toList()} not among ${texts()}") }

    protected fun tap(text: String, last: Boolean = false) {
        val clickable = { nodes().filter { n -> n.texts().any { text in it } }
            .mapNotNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } }
        val scroll = { nodes().mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }.forEach { it(0f, 300f) } }
        assertTrue("no '$text' to tap in ${texts()}", settle { clickable().isNotEmpty().also { if (!it) scroll() } })
        clickable().run { if (last) last() else first() }.invoke()
        idle(300)
    }

    /** Types [text] into the last text field on screen, as the keyboard would. */
    protected fun type(text: String) {
        nodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle(500)
    }

    /** A finger's tap on the text, or [pastDp] past its end, for rows that listen to gestures rather than clicks. */
    protected fun press(text: String, pastDp: Int? = null) {
        val (root, node) = roots().firstNotNullOf { r -> r.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { n -> n.texts().any { text in it } }?.let { r.view to it } }
        val at = node.boundsInRoot
        root.tapAt(pastDp?.let { Offset(at.right + it * root.resources.displayMetrics.density, at.center.y) } ?: at.center)
        idle(300)
    }

    protected fun RootActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /** Sends the mobile API the [fields] with a fresh access token, as any client would. */
    protected fun ask(method: String, path: String, fields: String): JsonObject {
        val c = URL(server.serviceBaseUrl("mobile-app-api") + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.doOutput = true
        c.outputStream.use { it.write("""{"AccessToken":"${server.signIn().token}",$fields}""".toByteArray()) }
        return Json.parseToJsonElement(c.inputStream.reader().readText()).jsonObject
    }

    protected fun signedIn() {
        val tokens = server.signIn()
        storage.apply { token = tokens.token; persistentToken = tokens.persistentToken }
    }
}
