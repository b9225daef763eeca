/*
 * Shows a flipbook page in Compose by wrapping an Android WebView. The factory builds the WebView
 * once. It enables JavaScript and storage, and exposes a JsInterface as appInterface so page
 * scripts can call the app's callbacks. It then loads the URL and installs a
 * FlipbookWebChromeClient for file picking and a WebViewClient that sends outside links to the
 * browser. Later, the update block can pass a script to the page's sidebar API or reload the URL.
 */
package com.garrarix.library.compose.feature.viewFlipbook

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.garrarix.library.compose.feature.viewFlipbook.data.JsInterface

/**
 * Compared case-insensitively with the parsed URL host, so only this exact host counts as local.
 */
private const val LOCALHOST_PATH = "localhost"
/**
 * Matched as a plain substring of the whole URL, so even a localhost URL containing it is sent
 * out.
 */
private const val YOUTUBE_PATH = "youtube"
private const val JAVA_SCRIPT_API = "javascript:publication.api.openSidebar"
private const val JS_INTERFACE_NAME = "appInterface"

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FlipbookWebView(
    modifier: Modifier = Modifier,
    activity: FragmentActivity,
    flipbookUrl: String,
    needReloadIndexHtml: Boolean,
    isDebugMode: Boolean,
    script: String,
    onPageChange: (String, String) -> Unit,
    onPopupStateChanged: (Int) -> Unit,
    onPanelStateChange: (Boolean) -> Unit,
    onSidebarClose: () -> Unit,
    onPreloaderOff: () -> Unit,
    onReloadSuccess: () -> Unit,
    onSendLogs: (String, String, String) -> Unit,
    openLinkInBrowser: (String) -> Unit,
    registerFileChosenCallback: ((ActivityResult) -> Unit) -> Unit,
    openFileChooser: (Intent) -> Unit,
) {
    AndroidView(
        factory = { context: Context ->
            WebView(context).apply {
                // This static call applies to every WebView in the process, not only this one.
                WebView.setWebContentsDebuggingEnabled(isDebugMode)

                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )

                settings.apply {
                    javaScriptEnabled = true
                    loadsImagesAutomatically = true
                    javaScriptCanOpenWindowsAutomatically = true
                    allowContentAccess = true
                    builtInZoomControls = true
                    domStorageEnabled = true
                    // Lets page media start playing without a tap.
                    mediaPlaybackRequiresUserGesture = false
                    setSupportZoom(true)
                }

                val webClient = object : WebViewClient() {
                    // Cancelled links are reported; only local non-YouTube pages keep loading inside the WebView.
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        val isLocalHost = Uri.parse(url).host.equals(LOCALHOST_PATH, ignoreCase = true)
                        // A null host compares as false, so URLs without a host are cancelled as
                        // well.
                        val isCancelled = !isLocalHost || url.contains(YOUTUBE_PATH)
                        if (isCancelled) openLinkInBrowser(url)
                        // Returning true stops the WebView from loading the URL itself.
                        return isCancelled
                    }
                }

                // Registered before loadUrl so the first page load can already reach appInterface.
                addJavascriptInterface(
                    JsInterface(
                        onPageChange = onPageChange,
                        onPanelStateChange = onPanelStateChange,
                        onPopupStateChanged = onPopupStateChanged,
                        onSidebarClose = onSidebarClose,
                        onPreloaderOff = onPreloaderOff,
                        onSendLogs = onSendLogs,
                    ),
                    JS_INTERFACE_NAME,
                )
                loadUrl(flipbookUrl)
                webChromeClient = FlipbookWebChromeClient(
                    activity = activity,
                    registerCallback = registerFileChosenCallback,
                    openFileChooser = openFileChooser,
                )
                webViewClient = webClient
            }
        },
        modifier = modifier,
        update = remember(script, needReloadIndexHtml, flipbookUrl, onReloadSuccess) {
            { view: WebView ->
                if (script.isNotEmpty()) {
                    // The script is placed inside double quotes as the single argument, and the
                    // result callback ignores the returned value.
                    view.evaluateJavascript(
                        "$JAVA_SCRIPT_API(\"$script\")"
                    ) { }
                }
                // onReloadSuccess runs as soon as loadUrl is issued, before the page has finished
                // loading.
                if (needReloadIndexHtml) {
                    view.loadUrl(flipbookUrl)
                    onReloadSuccess()
                }
            }
        }
    )
}
