package com.garrarix.app.utils

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.garrarix.app.view.RootActivity

/**
 * The getter form of [navController], as the screens call it.
 */
fun Fragment.getNavController(): NavController? = navController

/**
 * The getter form of [rootActivity], as the screens call it.
 */
fun Fragment.getRootActivity(): RootActivity? = rootActivity

/**
 * The getter form of [navController] called with the fragment.
 */
@JvmName("navControllerOf")
fun getNavController(fragment: Fragment): NavController? = fragment.navController
