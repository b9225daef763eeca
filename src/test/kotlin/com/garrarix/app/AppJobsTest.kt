/*
 * Drives the app's start-up and sign-in paths end to end through AppHarness. Each test either
 * builds the splash activity on its own or goes through startRoot, then acts on the screens as a
 * user or the login page's script would, and checks where navigation lands or what the screen
 * shows. One test stops the server shared by the class and restarts it on the same port. The login
 * tests depend on loginPage, which waits for the signed-out folders request to fail before it
 * reads the auth fragment.
 */
package com.garrarix.app

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.feature.auth.AuthFragment
import com.garrarix.app.feature.auth.JsInterfaceAuth
import com.garrarix.app.feature.splash.SplashActivity
import com.garrarix.app.view.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The jobs after the start, through the program as it joins itself (Hilt, the real SharedFactory
 * and database, the fragments) against the stand-in server: the splash routes to the root, whose
 * screens are then driven as a user would.
 */
@RunWith(AndroidJUnit4::class)
class AppJobsTest : AppHarness() {

    @Test
    fun splashShowsItsErrorWhileTheServerIsDownAndRetryLeadsOn() {
        // The port is kept so the server can come back at the address the app was given when the
        // class started.
        val port = server.port
        server.stop()
        Robolectric.buildActivity(SplashActivity::class.java).setup().use { controller ->
            val error = controller.get().findViewById<ComposeView>(R.id.errorLayoutCompose)
            // The finally restarts the server even if the error never appears, so a failed
            // assertion does not leave the rest of the class without a server.
            try {
                assertTrue(waitFor { error.visibility == View.VISIBLE })
            } finally {
                server.start(port)
            }
            // The error view's first child is its Compose owner. single needs exactly one
            // clickable node there, so a second button in the error layout would fail this test.
            val owner = error.getChildAt(0) as ViewRootForTest
            owner.semanticsOwner.getAllSemanticsNodes(true).single { SemanticsActions.OnClick in it.config }
                .config[SemanticsActions.OnClick].action!!()
            // Retry can lead on only because the server is back. nextStarted waits for the
            // activity the splash launches.
            assertEquals(RootActivity::class.java.name, nextStarted()?.component?.className)
        }
    }

    @Test
    fun loginBridgeWithTheTokensLeadsToTheFlipbooks() {
        startRoot().use { controller ->
            val root = controller.get()
            // No tokens are stored, so the start lands on the auth screen.
            assertEquals(R.id.authScreen, root.nav().currentDestination?.id)
            val webView = root.loginPage().requireView().findViewById<WebView>(R.id.authWebView)
            // Robolectric's shadow keeps the object the fragment registered under this name, so
            // the test can call it as the page's script would.
            val bridge = shadowOf(webView).getJavascriptInterface("appInterface") as JsInterfaceAuth
            // The tokens are real ones from the server, so the requests the app makes after
            // sign-in are accepted.
            val tokens = server.signIn()
            bridge.postMessage(
                """{"event":"authSuccess","object":{"token":"${tokens.token}","persistentToken":"${tokens.persistentToken}"}}"""
            )
            assertTrue(waitFor { root.nav().currentDestination?.id == R.id.flipBooksScreen })
        }
    }

    @Test
    fun loginPageServerErrorShowsItsScreenAndRetryLoadsThePageAgain() {
        startRoot().use { controller ->
            val login = controller.get().loginPage()
            val webView = login.requireView().findViewById<WebView>(R.id.authWebView)
            // The URL is captured before the error, so the reload after Retry can be compared with
            // it.
            val page = shadowOf(webView).lastLoadedUrl
            // The page's server answers 500, as the web view reports it.
            shadowOf(webView).webViewClient.onReceivedHttpError(webView, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(page)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }, WebResourceResponse("text/html", "utf-8", 500, "Internal Server Error", emptyMap(), null))
            assertTrue(shows("Server error"))
            assertEquals(View.GONE, webView.visibility)
            // A different page is loaded first, so lastLoadedUrl can only equal the original page
            // again if Retry really reloaded it.
            webView.loadUrl("about:blank") // so that the reload shows
            tap("Retry")
            assertEquals(page, shadowOf(webView).lastLoadedUrl)
            assertTrue(settle { login.requireView().findViewById<View>(R.id.errorLayoutCompose).visibility == View.GONE })
        }
    }

    @Test
    fun withoutLinksTheLinksScreenLeadsToTheFlipbooks() {
        signedIn()
        // Every link on the server is deleted through the API before the app starts, so the links
        // screen opens with an empty list.
        server.linkIds().forEach { ask("POST", "link", """"Id":"$it","ChangeState":"Delete"""") }
        startRoot().use { controller ->
            val root = controller.get()
            // The test navigates straight to the links screen instead of reaching it through the
            // UI.
            root.nav().navigate(R.id.trackableLinksScreen)
            assertTrue(shows("No trackable links"))
            tap("Go to flipbooks")
            assertTrue(waitFor { root.nav().currentDestination?.id == R.id.flipBooksScreen })
        }
    }

    /** Signed out, the start's folders load fails and opens the login page again: the one the user meets. */
    private fun RootActivity.loginPage(): AuthFragment {
        // The request count only shows that the request went out. The app still has to handle the
        // reply.
        waitFor { server.requestCount("folders") > 0 }
        // A condition that never holds turns waitFor into a fixed pause of about a second, idling
        // the main looper every 20 ms, so the failed load can bring the auth fragment back. The !!
        // then fails if it did not.
        waitFor(1_000) { false }
        return shown<AuthFragment>()!!
    }
}
