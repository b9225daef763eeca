/*
 * Binds a layout whose root is itself a ComposeView, so rootView and composeView are the same
 * object and bind looks nothing up by id.
 */
package com.garrarix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import com.garrarix.app.R

/**
 * View binding of layout/compose_view.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class ComposeViewBinding private constructor(
    private val rootView: ComposeView,
    val composeView: ComposeView,
) : ViewBinding {

    override fun getRoot(): ComposeView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ComposeViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ComposeViewBinding {
            // Inflated against the parent for its layout params. The view is added to the parent
            // only when attachToParent is true and the parent is not null.
            val root = inflater.inflate(R.layout.compose_view, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The only way this can fail is the cast, when the inflated root is not a ComposeView.
         */
        @JvmStatic
        fun bind(rootView: View): ComposeViewBinding = ComposeViewBinding(
            rootView as ComposeView,
            rootView as ComposeView,
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
