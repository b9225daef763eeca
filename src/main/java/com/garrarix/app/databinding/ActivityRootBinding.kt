/*
 * Binds the views of the root layout. The companion inflates layout/activity_root.xml, and bind
 * looks up each child by id. The instance exposes the bottom bar, the drawer container, the
 * navigation host container and the drawer. The root itself is a DrawerLayout and is held twice,
 * as rootView and as drawerLayout.
 */
package com.garrarix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.garrarix.app.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * View binding of layout/activity_root.xml, written by hand as the Android Gradle plugin would generate
 * it (this build has no Gradle).
 */
class ActivityRootBinding private constructor(
    private val rootView: DrawerLayout,
    val bottomNavigation: BottomNavigationView,
    val drawerContainer: FrameLayout,
    val drawerLayout: DrawerLayout,
    val navHostFragment: FragmentContainerView,
) : ViewBinding {

    override fun getRoot(): DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRootBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityRootBinding {
            // Passing the parent with false gives the root the parent's layout params without
            // adding it. It is added below only when asked, and a null parent then adds nothing.
            val root = inflater.inflate(R.layout.activity_root, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Fails the cast if the root is not a DrawerLayout; a child id not found under the root
         * throws through missing, with the id in the message.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityRootBinding = ActivityRootBinding(
            rootView as DrawerLayout,
            rootView.findViewById(R.id.bottomNavigation) ?: missing("bottomNavigation"),
            rootView.findViewById(R.id.drawerContainer) ?: missing("drawerContainer"),
            rootView as DrawerLayout,
            rootView.findViewById(R.id.navHostFragment) ?: missing("navHostFragment"),
        )

        private fun missing(name: String): Nothing =
            throw NullPointerException("Missing required view with ID: " + name)
    }
}
