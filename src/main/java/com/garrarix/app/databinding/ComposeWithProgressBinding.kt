/*
 * Binds a FrameLayout that holds a ComposeView and a ProgressBar, so a screen can draw Compose
 * content and show progress over or beside it. inflate builds layout/compose_with_progress.xml and
 * passes it to bind, which finds both children by id.
 */
package com.garrarix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import com.garrarix.app.R

/**
 * View binding of layout/compose_with_progress.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class ComposeWithProgressBinding private constructor(
    private val rootView: FrameLayout,
    val composeView: ComposeView,
    val progress: ProgressBar,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ComposeWithProgressBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ComposeWithProgressBinding {
            // The parent only supplies layout params here. The view is added to the parent only
            // when attachToParent is true and the parent is not null.
            val root = inflater.inflate(R.layout.compose_with_progress, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The root must be a FrameLayout, or the cast throws; either child id missing under it
         * throws, with the id named.
         */
        @JvmStatic
        fun bind(rootView: View): ComposeWithProgressBinding = ComposeWithProgressBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.composeView) ?: missing("composeView"),
            rootView.findViewById(R.id.progress) ?: missing("progress"),
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
