/*
 * Binds the splash layout, a FrameLayout holding the ComposeView used for the error layout.
 * inflate builds layout/activity_splash.xml and hands it to bind, which looks the ComposeView up
 * by id.
 */
package com.garrarix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import com.garrarix.app.R

/**
 * View binding of layout/activity_splash.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class ActivitySplashBinding private constructor(
    private val rootView: FrameLayout,
    val errorLayoutCompose: ComposeView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashBinding {
            // Inflated against the parent without attaching, so the layout params fit it. The view
            // is added only when attachToParent is true and the parent is not null.
            val root = inflater.inflate(R.layout.activity_splash, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * A root of another type fails the cast; a missing errorLayoutCompose id throws and names
         * it.
         */
        @JvmStatic
        fun bind(rootView: View): ActivitySplashBinding = ActivitySplashBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.errorLayoutCompose) ?: missing("errorLayoutCompose"),
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
