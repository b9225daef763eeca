/*
 * Context shorthands that resolve a color int or a Drawable from a resource ID through
 * ContextCompat.
 */
package com.garrarix.app.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes res: Int): Int = ContextCompat.getColor(this, res)

fun Context.drawable(@DrawableRes resId: Int) = ContextCompat.getDrawable(this, resId)
