package com.garrarix.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.feature.splash.SplashActivity
import com.garrarix.app.view.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (README): MainApplication with Hilt's components, then the launcher
 * activity (SplashActivity), then the RootActivity it starts, against the stand-in server. Each
 * screen reached is drawn to target/screens/<n>-<screen>.png and its texts are printed.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class StartProgramTest : AppHarness() {

    private val screensDir = File("target/screens").apply { mkdirs() }

    @Test
    fun startReachesTheLoginScreen() {
        assertEquals(R.id.authScreen, startProgram())
    }

    @Test
    fun startWithAStoredSessionReachesTheFlipbooksScreen() {
        signedIn()
        assertEquals(R.id.flipBooksScreen, startProgram())
    }

    /** Starts the launcher, follows the activity it starts, and returns the screen shown there. */
    private fun startProgram(): Int {
        println("Stand-in server at ${server.baseUrl}; screens go to ${screensDir.absolutePath}")
        // Not made visible: the system splash redraws until routing, which Robolectric would run forever.
        val splashController = Robolectric.buildActivity(SplashActivity::class.java).create().start().postCreate(null).resume()
        val splash = splashController.get()
        val next = nextStarted()
        show(splash, "splash")
        assertNotNull("the splash started no activity (texts: ${texts(splash.window.decorView)})", next)
        // RootActivity's intent clears the task, so the splash goes as it starts.
        splashController.pause().stop().destroy()
        bindDownloadsService()
        val rootController = Robolectric.buildActivity(RootActivity::class.java, next).setup()
        val root = rootController.get()
        val screen = root.nav().currentDestination!!.id
        // Let the first data arrive (the texts stay the same for two seconds) before the picture is taken.
        var last = ""
        var same = 0
        settle(20_000) {
            val now = texts(root.window.decorView).joinToString()
            same = if (now == last) same + 1 else 0
            last = now
            Thread.sleep(100)
            same >= 20
        }
        show(root, app.resources.getResourceEntryName(screen))
        rootController.pause().stop().destroy()
        return screen
    }

    /** Writes the activity's window to a PNG and prints the texts on it. */
    private fun show(activity: Activity, screen: String) {
        val view = activity.window.decorView
        if (!view.isLaidOut) {
            val metrics = activity.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val texts = texts(view)
        val file = File(screensDir, "${screensDir.list()!!.size + 1}-$screen.png")
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${activity.javaClass.simpleName} / $screen -> ${file.path}")
        texts.forEach { println("   $it") }
    }

    /** The texts of the visible TextViews and of the Compose semantics trees, in view order. */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<String>()
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is WebView) out += "(web page ${view.url})"
        // Robolectric draws nothing on its own, so Compose lays out (lazy lists add their items) here.
        if (view is ViewRootForTest) collect(view.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += texts(view.getChildAt(i))
        return out
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
