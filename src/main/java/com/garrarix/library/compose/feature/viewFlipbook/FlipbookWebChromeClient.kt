/*
 * Routes a WebView's fullscreen-video and file-upload requests to the host Activity. Fullscreen
 * content is laid over the window's decor view with the fullscreen flag set until the page hides
 * it. For uploads, the file callback is held until the result handler registered at construction
 * parses the chooser's result and returns it; the caller's function opens the chooser.
 */
package com.garrarix.library.compose.feature.viewFlipbook

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.activity.result.ActivityResult

internal class FlipbookWebChromeClient(
    private val activity: Activity,
    private val registerCallback: ((ActivityResult) -> Unit) -> Unit,
    private val openFileChooser: (Intent) -> Unit,
) : WebChromeClient() {
    /**
     * Holds at most one pending upload callback; it is cleared after each delivery, so a result
     * reaches it once.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    init {
        // The handler is handed over once, during construction; a result that arrives with no
        // pending callback is dropped.
        registerCallback { result ->
            val results = WebChromeClient.FileChooserParams.parseResult(
                result.resultCode,
                result.data
            )
            uploadMessage?.onReceiveValue(results)
            uploadMessage = null
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // A null view, or a second view while one is already shown, is declined by reporting it
        // hidden at once.
        if (view == null || customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        (activity.window?.decorView as? ViewGroup)?.addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        customView?.let { (activity.window?.decorView as? ViewGroup)?.removeView(it) }
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onShowFileChooser(
        mWebView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {

        // An earlier unanswered request is answered with null so it is not left waiting.
        if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }

        this.uploadMessage = filePathCallback

        val intent = fileChooserParams?.createIntent() ?: return false
        try {
            openFileChooser(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            // No chooser opened, so the callback is dropped and returning false tells WebView the
            // request was not handled.
            this.uploadMessage = null
            Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()

            return false
        }
    }
}
