/*
 * Adds a View helper that shows the soft keyboard and does nothing when no insets controller is
 * returned.
 */
package com.garrarix.library.compose.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.showKeyboard() {
    ViewCompat.getWindowInsetsController(this)?.show(WindowInsetsCompat.Type.ime())
}
