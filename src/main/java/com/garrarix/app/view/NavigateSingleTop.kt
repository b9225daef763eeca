/*
 * Extension that navigates with launchSingleTop to a destination within the current destination's
 * parent graph, popping back to the innermost start destination of the nav graph. It returns false
 * when there is no current destination, when the id is not in that parent graph, or when navigate
 * throws IllegalArgumentException.
 */
package com.garrarix.app.view

import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import com.garrarix.app.R

fun NavController.navigateSingleTop(screenId: Int): Boolean {
    val builder = NavOptions.Builder().setLaunchSingleTop(true)
    val graph = currentDestination?.parent ?: return false
    graph.findNode(screenId) ?: return false
    // Activity destinations take view-animation resources from anim, and all other destinations
    // take animator resources.
    if (graph.findNode(screenId) is ActivityNavigator.Destination) {
        builder.setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
    } else {
        builder.setEnterAnim(R.animator.nav_default_enter_anim)
            .setExitAnim(R.animator.nav_default_exit_anim)
            .setPopEnterAnim(R.animator.nav_default_pop_enter_anim)
            .setPopExitAnim(R.animator.nav_default_pop_exit_anim)
    }
    val startDest = findStartDestination(this.graph)
    if (startDest != null) {
        // inclusive is false, so the start destination itself stays on the back stack beneath the
        // new screen.
        builder.setPopUpTo(startDest.id, false)
    }
    val options = builder.build()
    return try {
        navigate(screenId, null, options)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}

// Descends through nested graphs until a non-graph start destination is reached
private fun findStartDestination(graph: NavGraph): NavDestination? {
    var startDestination: NavDestination? = graph
    while (startDestination is NavGraph) {
        // A missing start node makes findNode return null, which ends the loop and yields null.
        startDestination = startDestination.findNode(startDestination.startDestinationId)
    }
    return startDestination
}
