package com.garrarix.app.utils

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

/*
 * The other forms in which the screens call the helpers of FragmentExtensions and UiExtensions:
 * each hands on to the helper.
 */

/** [isTablet] called as a function. */
fun Fragment.isTablet(): Boolean = isTablet

/** [updateRootActivity] called with the fragment itself first. */
fun Fragment.updateRootActivity(
        fragment: Fragment,
        enableDrawerMenu: Boolean,
        showBottomMenu: Boolean,
        lockScreenOrientation: Boolean,
        enableMultiTouch: Boolean,
) = fragment.updateRootActivity(enableDrawerMenu, showBottomMenu, lockScreenOrientation, enableMultiTouch)

/** [onScreenWakeLock] called with the fragment itself first. */
fun Fragment.onScreenWakeLock(fragment: Fragment, isNeedLock: Boolean) = fragment.onScreenWakeLock(isNeedLock)

/** [showUpgradePopup] called with the fragment itself first. */
fun showUpgradePopup(fragment: Fragment, title: String, message: String, url: String) =
        fragment.showUpgradePopup(title, message, url)

/** [Context.hideKeyboard] called with the context first. */
fun hideKeyboard(context: Context, view: View) = context.hideKeyboard(view)

/** [Fragment.hideKeyboard] called with the fragment first. */
fun hideKeyboard(fragment: Fragment) = fragment.hideKeyboard()

/** [saveDataToClipboard] called on the context. */
fun Context.saveDataToClipboard(text: String) = saveDataToClipboard(this, text)

/** [Context.drawable] called with the context first. */
fun drawable(context: Context, @DrawableRes resId: Int) = context.drawable(resId)
