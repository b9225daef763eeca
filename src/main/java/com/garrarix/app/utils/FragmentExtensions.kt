/*
 * Fragment and Context helpers shared by screens: reaching the hosting RootActivity, guarding
 * navigation, resolving resources, handling the soft keyboard, cookies and clipboard, and
 * estimating how many list items fit on screen. Calls that target RootActivity do nothing when the
 * host is another activity. The layout estimates read display metrics from the activity's
 * WindowManager, subtract the app bar and bottom menu heights, and divide by item sizes chosen by
 * the isTablet flag and orientation. They call requireActivity, so the fragment must be attached.
 */
package com.garrarix.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.garrarix.app.R
import com.garrarix.app.utils.keyboard.KeyboardHeightProvider
import com.garrarix.app.view.RootActivity
import kotlin.math.max
import kotlin.math.min

val Fragment.isTablet: Boolean get() = resources.getBoolean(R.bool.isTablet)

/**
 * Yields null instead of letting findNavController run on a fragment that is not added, so callers
 * can use navController?.navigate safely.
 */
val Fragment.navController: NavController?
    get() = if (isNavigationAllowed) findNavController() else null

val Fragment.isNavigationAllowed: Boolean
    get() = isAdded && fragmentManager != null

val Fragment.rootActivity: RootActivity?
    get() = activity?.takeIf { it is RootActivity } as? RootActivity

fun Fragment.updateRootActivity(enableDrawerMenu: Boolean,
                                showBottomMenu: Boolean,
                                lockScreenOrientation: Boolean,
                                enableMultiTouch: Boolean) {
    // launchWhenCreated defers the update until the activity's lifecycle reaches at least CREATED,
    // and it is cancelled if the activity is destroyed first.
    requireActivity().lifecycleScope.launchWhenCreated {
        rootActivity?.updateView(
                enableDrawerMenu,
                showBottomMenu,
                lockScreenOrientation,
                enableMultiTouch
        )
    }
}

fun Fragment.onScreenWakeLock(isNeedLock: Boolean) = rootActivity?.onScreenWakeLock(isNeedLock)

fun Fragment.showUpgradePopup(title: String, message: String, url: String) {
    rootActivity?.showUpgradePopup(title, message, url)
}

fun Fragment.drawable(@DrawableRes res: Int) = ContextCompat.getDrawable(requireContext(), res)

fun Fragment.dimen(@DimenRes res: Int) = resources.getDimensionPixelSize(res)

/**
 * The callback is tied to the owner's lifecycle and is returned so the caller can toggle isEnabled
 * or remove it.
 */
fun AppCompatActivity.addOnBackPressedCallback(
        owner: LifecycleOwner,
        enabled: Boolean = true,
        onBackPressed: OnBackPressedCallback.() -> Unit): OnBackPressedCallback = onBackPressedDispatcher.addCallback(owner, enabled, onBackPressed)

/**
 * Clears every cookie and then the session cookies from the process-wide CookieManager.
 */
fun clearCookies() {
    CookieManager.getInstance().let {
        it.removeAllCookie()
        it.removeSessionCookie()
    }
}

/**
 * Estimates how many grid items fill the visible area between the app bar and bottom menu, rounded
 * up so a partly visible row still counts.
 */
fun Fragment.calculateElementCountOnScreen(): Int {
    val displayMetrics = DisplayMetrics()
    val windowManager: WindowManager = requireActivity().windowManager
    // Get the Window valid area.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    var visibleScreenHeight = displayMetrics.heightPixels.toFloat()
    val appbarHeight = dimen(R.dimen.appbar_height)
    val bottomMenuHeight = dimen(R.dimen.bottom_menu_height)
    val screenWidth = displayMetrics.widthPixels
    visibleScreenHeight -= (appbarHeight + bottomMenuHeight)
    val screenOrientation = resources.configuration.orientation
    val isTablet = resources.getBoolean(R.bool.isTablet)
    val itemWidthDimen = when {
        isTablet -> when (screenOrientation) {
            ORIENTATION_LANDSCAPE -> R.dimen.tablet_item_landscape_width
            else -> R.dimen.tablet_item_portrait_width
        }
        else -> R.dimen.phone_item_width
    }
    val itemHeightDimen = when {
        isTablet -> R.dimen.tablet_item_height
        else -> R.dimen.phone_item_height
    }
    // The column count uses Int division and truncates, while the row count stays fractional.
    // Example: width 1080 / item 300 = 3; height 1920 − (168 + 168) = 1584, / 400 = 3.96; 3 × 3.96
    // = 11.88, rounded up to 12.
    val linksOnScreen =
            (screenWidth / dimen(itemWidthDimen)) *
                    (visibleScreenHeight / dimen(itemHeightDimen))
    return linksOnScreen.roundIntUp()
}

/**
 * Returns how many items fit across one row, truncated by Int division, e.g. 1080 / 300 = 3.
 */
fun Fragment.getCountElementsInLine(): Int {
    val displayMetrics = DisplayMetrics()
    val windowManager: WindowManager = requireActivity().windowManager
    // Get the Window valid area.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val screenOrientation = resources.configuration.orientation
    val isTablet = resources.getBoolean(R.bool.isTablet)
    val itemWidthDimen = when {
        // Unlike calculateElementCountOnScreen, any orientation that is not portrait picks the
        // landscape tablet width here.
        isTablet -> when (screenOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> R.dimen.tablet_item_portrait_width
            else -> R.dimen.tablet_item_landscape_width
        }
        else -> R.dimen.phone_item_width
    }
    // Takes the shorter display side in portrait and the longer side otherwise, so the result
    // matches the orientation even if the metrics report the other one.
    val screenWidth = when (screenOrientation) {
        Configuration.ORIENTATION_PORTRAIT -> min(displayMetrics.widthPixels, displayMetrics.heightPixels)
        else -> max(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
    return screenWidth / dimen(itemWidthDimen)
}

/**
 * Counts single-column link rows in the visible height, e.g. 1584 / 200 = 7.92, rounded up to 8.
 */
fun Fragment.calculateLinksCountOnScreen(): Int {
    val displayMetrics = DisplayMetrics()
    val windowManager: WindowManager = requireActivity().windowManager
    // Get the Window valid area.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    var visibleScreenHeight = displayMetrics.heightPixels.toFloat()
    val appbarHeight = dimen(R.dimen.appbar_height)
    val bottomMenuHeight = dimen(R.dimen.bottom_menu_height)
    visibleScreenHeight -= (appbarHeight + bottomMenuHeight)
    val itemHeight = dimen(R.dimen.trackable_link_height)
    return (visibleScreenHeight / itemHeight.toFloat()).roundIntUp()
}

fun Fragment.createKeyboardListener(onSizeChanged: (Float) -> Unit) =
        object : KeyboardHeightProvider.KeyboardListener {
            override fun onHeightChanged(height: Int) {
                // Divides raw pixels by the display density to give density-independent pixels,
                // e.g. 630 / 3.0 = 210.
                val heightPx = height.toFloat() / resources.displayMetrics.density
                onSizeChanged.invoke(heightPx)
            }
        }

/**
 * Does nothing and returns null when the fragment has no view or is detached from its activity.
 */
fun Fragment.hideKeyboard() = view?.let { v ->
    activity?.let { it.hideKeyboard(v) }
}

fun Context.hideKeyboard(view: View) {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The clip label is left empty, so only the text itself is stored.
 */
fun saveDataToClipboard(context: Context, text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", text))
}
