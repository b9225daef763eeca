/*
 * Binds the login screen layout: a FrameLayout with the login web view, two image buttons looked
 * up under separate ids, a ComposeView for errors and a FrameLayout used as the progress area.
 * inflate builds layout/fragment_auth.xml and passes it to bind, which resolves each view by id.
 */
package com.garrarix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import com.garrarix.app.R

/**
 * View binding of layout/fragment_auth.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class FragmentAuthBinding private constructor(
    private val rootView: FrameLayout,
    val authWebView: WebView,
    val backButton: ImageButton,
    val buttonBack: ImageButton,
    val errorLayoutCompose: ComposeView,
    val progress: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentAuthBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAuthBinding {
            // Inflated without attaching, so the root takes the parent's layout params. It is
            // added only when attachToParent is true and the parent is not null.
            val root = inflater.inflate(R.layout.fragment_auth, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Children are looked up in argument order, and the first id not found throws. For
         * example, a layout without buttonBack fails there, naming "buttonBack", even when
         * backButton was found. A root that is not a FrameLayout fails the cast first.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentAuthBinding = FragmentAuthBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.authWebView) ?: missing("authWebView"),
            rootView.findViewById(R.id.backButton) ?: missing("backButton"),
            rootView.findViewById(R.id.buttonBack) ?: missing("buttonBack"),
            rootView.findViewById(R.id.errorLayoutCompose) ?: missing("errorLayoutCompose"),
            rootView.findViewById(R.id.progress) ?: missing("progress"),
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
