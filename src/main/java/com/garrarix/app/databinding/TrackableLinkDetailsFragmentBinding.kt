/*
 * Binds the trackable link detail layout, a FrameLayout whose ComposeView draws the detail
 * content. inflate builds layout/trackable_link_details_fragment.xml, and bind finds the
 * ComposeView by id.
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
 * View binding of layout/trackable_link_details_fragment.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class TrackableLinkDetailsFragmentBinding private constructor(
    private val rootView: FrameLayout,
    val composeView: ComposeView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TrackableLinkDetailsFragmentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TrackableLinkDetailsFragmentBinding {
            // The parent is used for layout params only. The view is added to it when
            // attachToParent is true and the parent is not null.
            val root = inflater.inflate(R.layout.trackable_link_details_fragment, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The cast throws if the root is not a FrameLayout; a missing composeView id throws
         * through missing, with the name in the message.
         */
        @JvmStatic
        fun bind(rootView: View): TrackableLinkDetailsFragmentBinding = TrackableLinkDetailsFragmentBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.composeView) ?: missing("composeView"),
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
