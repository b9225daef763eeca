package com.garrarix.library.feature

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.SharedFactory
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.stub.StubData
import com.garrarix.stub.StubServer
import com.russhwolf.settings.SharedPreferencesSettings
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.Executor

/**
 * The app's SharedFactory built as the app builds it, against the stand-in server; view model events
 * are recorded by name, and the main looper runs until a condition holds.
 */
class FeatureHarness {
    val stub = StubServer(StubData.load()).start()
    val context: Context = ApplicationProvider.getApplicationContext()
    val factory = SharedFactory(
        SharedPreferencesSettings(context.getSharedPreferences("feature-test", Context.MODE_PRIVATE)),
        null,
        stub.siteBaseUrl,
        stub.discoveryBaseUrl,
        DatabaseDriverFactory(context),
        OkHttp.create(),
        object : ScreenInfoProvider {
            override val screenMaxDimension: Double = 800.0
        },
        object : DeviceInfoProvider {
            override val appVersion: String = "1.1.0"
            override val isAndroidDevice: Boolean = true
        },
    )
    val events = mutableListOf<Pair<String, List<Any?>>>()

    /** Signs in on the stand-in and loads the services, as the splash and the login page do. */
    fun signIn(): FeatureHarness {
        val tokens = stub.signIn()
        factory.keyValueStorage.token = tokens.token
        factory.keyValueStorage.persistentToken = tokens.persistentToken
        runBlocking { factory.discoveryDomainRepository.load() }
        return this
    }

    /** A dispatcher whose listener records each call as (method name, arguments). */
    inline fun <reified L : Any> dispatcher(): EventsDispatcher<L> {
        val listener = Proxy.newProxyInstance(L::class.java.classLoader, arrayOf(L::class.java)) { _, method, args ->
            synchronized(events) { events += method.name to args.orEmpty().toList() }
            null
        } as L
        return EventsDispatcher(Executor { it.run() }, listener)
    }

    fun event(name: String): List<Any?>? = synchronized(events) { events.lastOrNull { it.first == name }?.second }

    fun until(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; events: $events")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The app builds one SharedFactory per process; its flipbook layer starts Koin, so each test stops it. */
    fun close() {
        stub.stop()
        stopKoin()
    }
}
